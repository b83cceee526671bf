/*
 * Adds a MyQuery type to AQuery's chaining base, built from a view or an activity, whose myMethod
 * returns the same instance so calls can keep chaining.
 */
package com.torneren.network;

import android.app.Activity;
import android.view.View;

import com.androidquery.AbstractAQuery;

public class MyQuery extends AbstractAQuery<MyQuery> {

    public MyQuery(View view) {
        super(view);
    }

    public MyQuery(Activity act){
        super(act);
    }


    public MyQuery myMethod(String value) {
        if (view != null) {

        }
        return this;
    }
}
