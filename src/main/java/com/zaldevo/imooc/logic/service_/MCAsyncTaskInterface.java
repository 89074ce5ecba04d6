package com.zaldevo.imooc.logic.service_;

/**
 * The work of an MCAsyncTask: DoInBackground runs on a worker thread, the other two on the main
 * thread.
 */
public interface MCAsyncTaskInterface {
	String DoInBackground(MCAsyncTask task);

	void DoAfterExecute(String result);

	void onProgressUpdate(Integer value);
}
