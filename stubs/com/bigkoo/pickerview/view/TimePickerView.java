/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView:4.1.9), which no registry
 * serves: holds the custom layout and the selected date (the one set on the builder, else the
 * time of build()); show() puts the layout into the decor view, returnData() hands the date on.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final View contentView;
    private final ViewGroup decorView;
    private final Calendar date;
    private final OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener,
            ViewGroup decorView, Calendar date, OnTimeSelectListener timeSelectListener) {
        // Without a decor view the picker goes into the activity's content view.
        this.decorView = decorView != null ? decorView
                : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        this.date = date;
        this.timeSelectListener = timeSelectListener;
        contentView = LayoutInflater.from(context).inflate(layoutRes, this.decorView, false);
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
    }

    /** The stand-in has no back-key handling, so the picker stays until the app removes it. */
    public void setKeyBackCancelable(boolean cancelable) {
    }

    public void show() {
        if (contentView.getParent() == null) {
            decorView.addView(contentView);
        }
    }

    public void returnData() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(date.getTime(), null);
        }
    }
}
