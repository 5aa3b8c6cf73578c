/*
 * setInitData stores the mode and listener and builds the fields, update rebuilds them with what
 * setInitData stored, and getItems returns the built field views in order.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.profile.view;

import java.util.List;

import club.dalvevan.eateryapp.config.profile.ProfileItemData;

/**
 * A form of profile fields. Java, so that Kotlin callers may read the items both as items and
 * getItems().
 */
public interface IProfileDataLayout {

    void setInitData(List<ProfileItemData> items, ProfileEditModel mode, OnChangedListener listener);

    /** Drops the shown fields and shows these instead. */
    void update(List<ProfileItemData> items);

    List<ProfileItemView> getItems();
}
