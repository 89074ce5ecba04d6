package com.zaldevo.imooc.logic.service_;

import android.os.AsyncTask;

/**
 * An AsyncTask that hands its three steps to an MCAsyncTaskInterface. The Integer parameters of
 * execute are not used.
 */
public class MCAsyncTask extends AsyncTask<Integer, Integer, String> {

	private MCAsyncTaskInterface asyncInterface;

	public MCAsyncTask(MCAsyncTaskInterface asyncInterface) {
		this.asyncInterface = asyncInterface;
	}

	@Override
	protected String doInBackground(Integer... params) {
		return asyncInterface.DoInBackground(this);
	}

	@Override
	protected void onPostExecute(String result) {
		asyncInterface.DoAfterExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values != null && values.length > 0) {
			asyncInterface.onProgressUpdate(values[0]);
		}
	}

	/**
	 * Lets the interface's DoInBackground report progress; AsyncTask's own publishProgress is
	 * protected.
	 */
	public void publishProgress(int value) {
		super.publishProgress(value);
	}
}
