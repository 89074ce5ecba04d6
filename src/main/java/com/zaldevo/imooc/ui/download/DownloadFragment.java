package com.zaldevo.imooc.ui.download;

import android.support.v4.app.Fragment;

/**
 * Smallest form so XLFragmentChangeActivity compiles (owned by the download issue 10; to be replaced by theirs).
 */
public class DownloadFragment extends Fragment {
}
