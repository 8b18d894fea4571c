/*
 * Callbacks a Button invokes for a press or release within its long-click radius.
 */
package com.peldavo.render.gui;

public interface onLongClickListener {
    public void onlongClick();

    public void onRelease();
}
