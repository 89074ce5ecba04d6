package com.zaldevo.imooc.ui.question;

import android.support.v4.app.Fragment;

/**
 * Smallest form so XLFragmentChangeActivity compiles (owned by the questions/notes issue 13; to be replaced by theirs).
 */
public class MCAllQuestionMenuFragment extends Fragment {
}
