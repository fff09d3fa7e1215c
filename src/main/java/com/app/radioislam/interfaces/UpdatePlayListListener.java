/*
 * Callback that hands its implementer a new list of upcoming radio shows.
 */
package com.app.radioislam.interfaces;

import com.app.radioislam.model.RadioUpcomingModel;

import java.util.List;

public interface UpdatePlayListListener {
    void updatePlayList(List<RadioUpcomingModel> upcomingModelList);
}
