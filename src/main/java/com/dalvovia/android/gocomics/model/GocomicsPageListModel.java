package com.dalvovia.android.gocomics.model;

import com.dalvovia.android.gocomics.api.GocomicsApiPage;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.manager.GocomicsManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Vector;

/**
 * A class that represent page of comic. 
 * It connects with api (GocomicsApiPage) and manages the ordered my comics feature ids.
 */
public class GocomicsPageListModel extends Observable {

    /**
     * The ids list is handed to GocomicsManager itself, so later additions show there.
     */
    private Vector<GocomicsFeature> gocomicsFeatureItems = new Vector<GocomicsFeature>();
    private ArrayList<String> orderedMyComicsListFeatureIds = new ArrayList<String>();

    public GocomicsPageListModel(String userId) {
        // The load and notification run inside the constructor, before any observer can be added.
        getGocomicsPage(userId);
    }

    /**
     * Returns the list of GocomicsFeature's.
     */
    public Vector<GocomicsFeature> getGocomicsPage() {
        return gocomicsFeatureItems;
    }

    /**
     * Gets the list of GocomicsFeatures of page.
     *
     */
    public void getGocomicsPage(String userId) {
    	
        try {
        	
        	GocomicsApiPage gocomicsPage = new GocomicsApiPage();
        	
            Vector<GocomicsFeature> gocomicsFeatureItems = gocomicsPage.getGocomicsPage(userId);
            this.gocomicsFeatureItems = gocomicsFeatureItems;
        	
            // update feature id's
            orderedMyComicsListFeatureIds.clear();
            for (GocomicsFeature c : gocomicsFeatureItems) {
            	// Ids come from getId here, while GocomicsFeatureListModel uses getFeatureId.
            	orderedMyComicsListFeatureIds.add(c.getId());
            }

            // set the global ordered my comics list feature ids
            GocomicsManager.setOrderedMyComicsListFeatureIds(orderedMyComicsListFeatureIds);

        } catch (Exception e) {
            // Failure is only printed. The earlier items stay, and observers are still notified.
            e.printStackTrace();
        }

        // Notifies observers
        setChanged();
        notifyObservers();
    
    }
}
