package com.zaldevo.imooc.ui.note;

import android.support.v4.app.Fragment;

/**
 * Smallest form so XLFragmentChangeActivity compiles (owned by the notes issue 13; to be replaced by theirs).
 */
public class MCAllNoteMenuFragment extends Fragment {
}
