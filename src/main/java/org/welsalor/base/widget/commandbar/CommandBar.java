/*
 * Lays out a registered list of commands as tappable items in a horizontal bar. update filters the
 * commands with the given params, places the first ones in the bar and the rest in a popup, and
 * rebuilds that popup every time it runs. All items share one click listener. It reads the command
 * id from the item's tag and either opens the popup or closes it and passes the id to the
 * CommandHandler. Items exist only after update, and the listener relies on the popup that update
 * creates.
 */
package org.welsalor.base.widget.commandbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedList;

import org.welsalor.base.Config;
import org.welsalor.base.R;
import org.welsalor.base.util.Utils;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.base.viewbuilder.VC;
import org.welsalor.base.widget.commandbar.commands.ToggleSelectAllCommand;

public class CommandBar extends LinearLayout {
    public static final int NONE = 0;
    protected Drawable mDividerDrawable;
    
    protected LinkedList<Command> mCommands;
    /**
     * Text views of the items currently in the bar, cleared and refilled by each update.
     */
    protected LinkedList<TextView> mCommandButtons = new LinkedList<TextView>();
    /**
     * Commands placed in the bar by the latest update, which may include a trailing more item.
     */
    protected LinkedList<Command> mBarCommands = new LinkedList<Command>();
    /**
     * Commands that did not fit in the bar and are listed in the popup instead.
     */
    protected LinkedList<Command> mPopupCommands = new LinkedList<Command>();
    
    protected CommandHandler mCommandHandler;
    
    protected OnClickListener mClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no handler set, every tap does nothing, including the tap that would open the
            // popup.
            if (getCommandHandler() == null) {
                return;
            }
            
            Object id = v.getTag();
            if (id != null) {
                Integer commandId = ((Integer)id).intValue();
                // -1 is the id of the "more" command that opens the popup
                if (commandId == -1) {
                    // Each popup row is 60dp tall, so the popup's top sits one row above the
                    // stacked rows. For example, two popup commands put it at window height minus
                    // 180dp.
                    int offset = Config.me().getWindowHeight() - Utils.dip2pix(getContext(), (mPopupCommands.size() + 1) * 60);
                    mPopupWindow.showAtLocation(CommandBar.this, Gravity.RIGHT | Gravity.TOP, 0, offset);
                } else {
                    mPopupWindow.dismiss();
                    mCommandHandler.doCommand(commandId);
                }
            }
        }
    };
    
    protected int mDividerWidth = -1;
    protected int mMaxItemsCount = 20;
    
    private LinearLayout mLeftArea;
    private LinearLayout mRightArea;
    
    public CommandBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    
    public CommandBar(Context context) {
        this(context, null);
    }
    
    public CommandBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        initCommands();

        // The left area takes the remaining width, which pushes the right area to the far edge of
        // the bar.
        mLeftArea = VB.linearLayout(context).gravityCenterVertical().addTo(this).wrapContent(this).remainWidth().getLinearLayout();
        mRightArea = VB.linearLayout(context).gravityCenterVertical().addTo(this).wrapContent(this).getLinearLayout();
    }

    protected void initCommands() {
        if (mCommands == null) {
            mCommands = new LinkedList<Command>();
        }
    }
    
    public LinkedList<Command> getCommands() {
        return mCommands;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    private void addBarCommand(Command command) {
        if (command != null) {
            View barItem = inflate(getContext(), R.layout.command_bar_item, null);
            barItem.setTag(command.getId());
            
            barItem.setOnClickListener(mClickHandler);
            
            TextView textView = (TextView) barItem.findViewById(R.id.textButton);
            textView.setText(command.getName());
            
            // Only the select-all toggle goes to the left area; every other command is
            // right-aligned.
            if (command instanceof ToggleSelectAllCommand) {
                mLeftArea.addView(barItem);
            } else {
                mRightArea.addView(barItem);
            }
            mCommandButtons.add(textView);
        }
    }
    
    public void addCommand(Command command) {
        // Equality is by id, so a second command with an id already registered is ignored.
        if (!mCommands.contains(command)) {
            mCommands.add(command);
        }
    }
    
    public void removeItem(Command command) {
        // An unknown command gives index -1, which the range check below turns into a no-op.
        removeItem(mCommands.indexOf(command));
    }
    
    public void removeItem(int index) {
        if (index < 0 || index >= mCommands.size()) {
            return;
        }
        
        // A shown command's bar item sits in the left or right area, tagged with the command's id.
        View barItem = findViewWithTag(mCommands.get(index).getId());
        if (barItem != null) {
            ((ViewGroup) barItem.getParent()).removeView(barItem);
        }
        mCommands.remove(index);
    }
    
    public CommandHandler getCommandHandler() {
        return mCommandHandler;
    }
    
    public void setCommandHandler(CommandHandler commandHandler) {
        this.mCommandHandler = commandHandler;
    }
    
    public boolean update(CommandParamProvider paramProvider) {
        return update(paramProvider, true);
    }
    
    private PopupWindow mPopupWindow;

    public boolean update(CommandParamProvider paramProvider, boolean showOnly) {
        mLeftArea.removeAllViews();
        mRightArea.removeAllViews();
        
        if (mCommandButtons != null) {
            mCommandButtons.clear();
        }
        mPopupCommands.clear();
        mBarCommands.clear();
        
        LinkedList<Command> showCommands = new LinkedList<Command>();
        
        for (Command cmd : mCommands) {
            // With showOnly false, every registered command is listed whatever its isShowCommand
            // says.
            if (showOnly && !cmd.isShowCommand(paramProvider)) {
                continue;
            }
            showCommands.add(cmd);
        }
        
        // at most four commands on the bar; the rest go to the popup behind a "more" command
        int index = 0;
        while (index < showCommands.size()) {
            mBarCommands.add(showCommands.get(index));
            // The split applies only when at least six commands are shown. Five commands all go in
            // the bar. Six commands put the first four plus a more item in the bar and the last
            // two in the popup.
            if (++index == 4 && index < showCommands.size() - 1) {
                mBarCommands.add(new MoreCommand());
                break;
            }
        }

        for (; index < showCommands.size(); index++) {
            mPopupCommands.add(showCommands.get(index));
        }
        
        for (Command command : mBarCommands) {
            addBarCommand(command);
        }
        
        LinearLayout popupLayout = VB.linearLayout(getContext()).vertical().wrapContent().gravityCenterHorizontal().bkColor(Color.parseColor("#EEF2F7")).getLinearLayout();
        for (Command command : mPopupCommands) {
            View barItem = inflate(getContext(), R.layout.command_bar_item_horizontal, null);
            barItem.setTag(command.getId());
            
            barItem.setOnClickListener(mClickHandler);
            
            TextView textView = (TextView) barItem.findViewById(R.id.textButton);
            textView.setText(command.getName());
            
            // Each popup row is fixed at 60dp, which the offset calculation in the click listener
            // assumes.
            popupLayout.addView(barItem, new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dip2pix(getContext(), 60)));
            VC.seperatorViewNoMargin(getContext(), popupLayout);
        }
        
        // A new popup replaces the previous one on every update. Being focusable and
        // outside-touchable with a background set, it closes on a touch outside it.
        mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EEF2F7")));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Returns true when no command passed the filter, so callers can hide an empty bar.
        return showCommands.isEmpty();
    }
}
