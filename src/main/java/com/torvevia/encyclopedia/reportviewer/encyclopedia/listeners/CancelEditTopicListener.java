package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;

import java.util.Iterator;
import java.util.Map;

/**
 * Cancel button handler. It rolls the in-memory storyline map back to how it was before editing
 * and then returns to view mode. Nothing is written through the session here.
 */
public final class CancelEditTopicListener extends OKOrCancelEditTopicListener
{

    public CancelEditTopicListener(IDaoSession session)
    {
        super(session);
    }

    public void buttonClicked(Button buttonClicked, Application application)
    {
        EncyclopediaApplication app = (EncyclopediaApplication) application;

        /*
         * If the user canceled out of an edit then we will delete any storylines created along the way....
         */
        Map associatedStorylines = app.getAssociatedStorylines();
        // Keys are collected first and removed in a second pass, because removing from the map
        // while walking its key set would break that iterator.
        ArrayListProxy toDelete = new ArrayListProxy();
        /*
         * Get the list of storyline names that are new and remove them from the map
         */
        Iterator it = associatedStorylines.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            AssociatedStoryline story = (AssociatedStoryline) associatedStorylines.get(key);
            if (story.getIsNew() == true)
            {
                toDelete.add(key);
            }
        }
        it = toDelete.iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            associatedStorylines.remove(key);
        }

        /*
         * Put all the deleted storylines back.
         */
        Iterator toRestoreIt = app.getDeletedAssociatedStorylineList().iterator();
        // Restoring runs after the new entries are dropped, so deleted new storylines stay dropped.
        // Each storyline goes back under its own name, and put replaces any entry with that name.
        while (toRestoreIt.hasNext())
        {
            AssociatedStoryline s = (AssociatedStoryline) toRestoreIt.next();
            if (!s.getIsNew())
            {
                associatedStorylines.put(s.getName(), s);
            }
        }
        /*
         * At this point everything is all set so go back to view mode
         */
        goToViewMode(app);
    }
}
