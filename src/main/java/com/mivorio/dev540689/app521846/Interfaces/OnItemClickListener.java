/*
 * Callback for a click on a list item, giving the clicked view and its position.
 */
package com.mivorio.dev540689.app521846.Interfaces;

import android.view.View;

@FunctionalInterface
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
