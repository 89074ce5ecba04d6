package com.zaldevo.imooc.ui.search;

import android.app.Activity;

/**
 * Smallest form so XLFragmentChangeActivity compiles (owned by the note search issue 13; to be replaced by theirs).
 */
public class MCMyNoteSearchActivity extends Activity {
}
