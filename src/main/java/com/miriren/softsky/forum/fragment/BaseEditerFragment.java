/*
 * Defines what an editor screen offers its host: posting, adding photo paths one at a time or in
 * bulk, and reporting whether any input exists.
 */
package com.miriren.softsky.forum.fragment;

import com.miriren.softsky.base.BaseFragment;

import java.util.ArrayList;

public abstract class BaseEditerFragment extends BaseFragment {
    public abstract void doPost();

    public abstract void addPhotoPath(String path);

    public abstract void addPhotoPathArray(ArrayList<String> paths);

    public abstract boolean hasInput();
}
