package com.zalsanor.autoqprompter.herramientas.billing;

import android.app.Activity;
import android.content.Context;

// SKELETON: to be written (issue 7)
public class Billing {
    public Billing(Activity activity, Context context) { }
    public void purchase() { }
    public boolean hasItem(String item) { return false; }
    public void consume() { }
    public void dispose() { }
}
