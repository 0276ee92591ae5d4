/*
 * Shows a one-row list holding the hosting screen's restaurant details. The view is inflated in
 * onCreateView and the list is wired in onViewCreated, so the host activity must already hold its
 * details by then.
 */
package com.ralsario.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.R;
import com.ralsario.activitys.FoodNew;
import com.ralsario.adapter.RestaurantInfoAdapter;
import com.ralsario.models.BusinessDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop tab of FoodNew: the restaurant's details (hours, delivery, address with its map,
 * licences, tags) from the hosting FoodNew's currentBusinessDetails, shown by RestaurantInfoAdapter.
 */
public class RestaurantInfoFragment extends Fragment {

    /**
     * Takes no arguments; all the data comes from the host activity.
     */
    public static RestaurantInfoFragment newInstance() {
        return new RestaurantInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.restaurant_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.restaurant_info_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<BusinessDetails> rows = new ArrayList<BusinessDetails>();
        // The cast means this fragment works only inside FoodNew. The field is read once here, so
        // assigning a new object to it later does not show until the view is created again.
        rows.add(((FoodNew) getActivity()).currentBusinessDetails);
        list.setAdapter(new RestaurantInfoAdapter(getActivity(), rows, this));
    }
}
