package org.welsalor.gdbase.activity;

/**
 * Bar shell of an editor screen (new or edit); the wrapper sets the title and saves through the
 * submit item of SubmitableActivity.
 */
public class EditableActivity extends SubmitableActivity {
}
