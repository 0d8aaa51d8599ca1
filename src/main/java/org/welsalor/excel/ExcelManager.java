package org.welsalor.excel;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes a list of rows into one sheet of an .xls file. The header row holds the translater's
 * text of each column; each row's fields marked with Column go into the column of that index.
 */
public class ExcelManager {
	/**
	 * Header text of column col, null past the last column.
	 */
	public interface StringTranslater {
		String toString(int col);
	}

	/**
	 * Marks a row field and gives its column index.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Column {
		int value();
	}

	private final StringTranslater mTranslater;
	private String mSheetName = "Sheet1";

	public ExcelManager(StringTranslater translater) {
		mTranslater = translater;
	}

	public ExcelManager setSheetName(String name) {
		mSheetName = name;
		return this;
	}

	public void toExcel(File file, List<?> rows) throws Exception {
		WritableWorkbook book = Workbook.createWorkbook(file);
		try {
			WritableSheet sheet = book.createSheet(mSheetName, 0);
			String header;
			for (int col = 0; (header = mTranslater.toString(col)) != null; col++) {
				sheet.addCell(new Label(col, 0, header));
			}
			int row = 1;
			for (Object item : rows) {
				for (Field field : item.getClass().getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column == null) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(item);
					if (value != null) {
						sheet.addCell(new Label(column.value(), row, value.toString()));
					}
				}
				row++;
			}
			book.write();
		} finally {
			book.close();
		}
	}
}
