/*
 * Base for item tile layouts. A subclass supplies a layout holding children with the ids
 * root_layout, title, price, currency and image. Each setter and the getter looks its child up by
 * id on every call, so a missing id fails only when that method is used.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.digital_item.format.PriceFormatter;
import com.kakao.group.R;

public abstract class BaseItemLayout extends FrameLayout {
    public BaseItemLayout(Context context) {
        super(context);
    }
    public BaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends the background to the root_layout child instead of this frame, so callers styling the
     * tile change the inner layout.
     */
    @Override
    public void setBackgroundResource(int resid) {
        findViewById(R.id.root_layout).setBackgroundResource(resid);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setPrice(String price) {
        ((TextView) findViewById(R.id.price)).setText(PriceFormatter.format(price));
        ((ImageView) findViewById(R.id.currency)).setImageResource(PriceFormatter.getCurrencyIconResource());
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.image);
    }
}
