/*
 * Runs UserCommentPortHelper.portComments on a background thread while a progress dialog is shown.
 * onPreExecute shows the dialog, doInBackground runs the port, and onPostExecute dismisses the
 * dialog if it is still showing.
 */
package br.pelbelix.guiadodiscipulo.utils

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask

import br.pelbelix.guiadodiscipulo.R

class PortCommentTask(context: Context) : AsyncTask<Unit, Unit, Unit>() {

    @SuppressLint("StaticFieldLeak")
    private val context = context.applicationContext
    private val progressDialog = ProgressDialog(context)

    override fun onPreExecute() {
        progressDialog.setTitle(R.string.action_restoring_data)
        progressDialog.setMessage(context.getString(R.string.action_wait))
        progressDialog.show()
    }

    override fun doInBackground(vararg params: Unit?) {
        // trying to port comment
        UserCommentPortHelper.portComments(context)
    }

    override fun onPostExecute(result: Unit?) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}
