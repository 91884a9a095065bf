/*
 * Shows and hides one shared loading dialog for the whole process. showLoading creates it on first
 * use with that call's context and shows it if it is not already showing. hideLoading dismisses it
 * and drops it, so the next show builds a fresh one. Every failure is printed and swallowed.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;

import com.melvilia.gamesdk.c.view.LoadingProgressDialog;

public class LoadingUtil {

    private static LoadingProgressDialog progressDialog;

    public static void showLoading(Context context){
        try {
            // The dialog stays bound to the context it was first built with; later contexts are
            // ignored until hideLoading releases it.
            if(progressDialog == null) {
                progressDialog = new LoadingProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showLoading(Context context, String message){
        try {
            showLoading(context);
            // The message is set after show, onto the dialog that is already visible.
            progressDialog.setMessage(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void hideLoading(){
        try {
            if(progressDialog != null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                    // Dropped only when it was showing; a dialog that was built but is hidden
                    // stays cached.
                    progressDialog = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
