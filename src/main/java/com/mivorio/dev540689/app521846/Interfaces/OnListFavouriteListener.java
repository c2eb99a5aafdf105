/*
 * Callbacks for a favourites list: selecting an item, which also passes the whole list, or
 * removing one at its index.
 */
package com.mivorio.dev540689.app521846.Interfaces;

import com.mivorio.dev540689.app521846.Models.AudioModel;

import java.util.List;

public interface OnListFavouriteListener {
    public void onFavouriteItemClick(AudioModel audioModel, int index, List<AudioModel> audioList);

    public void onFavouriteItemRemove(AudioModel audioModel, int index);
}
