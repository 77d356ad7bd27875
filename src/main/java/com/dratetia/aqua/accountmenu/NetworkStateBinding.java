/*
 * Declares the binding for the network-state layout, exposing its message text, icon, button
 * container and retry button, and holding a `NetworkState2` view model. `HomeScreenBinding` feeds
 * this model through `setViewModel` and then runs this binding's pending bindings.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.dratetia.aqua.network.NetworkState2;

public abstract class NetworkStateBinding extends ViewDataBinding {

    public final LinearLayout buttonContainer;
    public final ImageView iconView;
    public final TextView messageText;
    public final AppCompatButton retryButton;

    protected NetworkState2 viewModel;

    /**
     * The `ProgressBar` and the second `TextView` are accepted but not kept as fields.
     */
    protected NetworkStateBinding(Object obj, View view, int i, TextView textView, ImageView imageView, LinearLayout linearLayout, ProgressBar progressBar, TextView textView2, AppCompatButton appCompatButton) {
        super(obj, view, i);
        this.messageText = textView;
        this.iconView = imageView;
        this.buttonContainer = linearLayout;
        this.retryButton = appCompatButton;
    }

    public abstract void setViewModel(NetworkState2 networkState2);
}
