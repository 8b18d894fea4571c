/*
 * Callback a Button invokes when a touch falls within its click radius.
 */
package com.peldavo.render.gui;

public interface onClickListener {
    public void onClick();
}
