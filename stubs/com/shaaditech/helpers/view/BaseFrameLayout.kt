package com.shaaditech.helpers.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** Stand-in for the in-house helpers library (not published): a frame that binds its layout inside itself. */
abstract class BaseFrameLayout<B : ViewDataBinding>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    val binding: B = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(), this, true)

    abstract fun getLayoutId(): Int
}
