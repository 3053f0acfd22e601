/*
 * Shared base for the OK and Cancel edit buttons. It holds the session and offers goToViewMode,
 * which leaves edit mode. Each subclass does its own storyline bookkeeping in buttonClicked and
 * then calls goToViewMode. That call must come last, because it empties the deleted storyline list
 * that OK reads and Cancel restores from.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.SidebarApplicationType;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;

abstract class OKOrCancelEditTopicListener implements
        OnButtonClickEventListener
{
    /**
     * Session used to rebuild view drawers and buttons and to look up topics.
     */
    private IDaoSession session;

    public OKOrCancelEditTopicListener(IDaoSession sess)
    {
        session = sess;
    }

    /**
     * Reads the current analytic id, empties the deleted storyline list, sets a vertical sidebar,
     * rebuilds the view drawers for that id and replaces the toolbar with view buttons.
     */
    protected final void goToViewMode(EncyclopediaApplication app)
    {
        /*
         * If the user clicks OK out of the edit, We basically want to set up the normal screen view...
         */
        int topicId = app.getCurrentAnalyticId();

        /*
         * Clear out any deleted Storylines...They will be saved at the time of commit
         */
        app.getDeletedAssociatedStorylineList().clear();
        app.setSidebarApplicationType(SidebarApplicationType.VERTICAL);

        app.getViewDrawers(session, topicId, ComponentFactory.getInstance(),
                app.getLocale());

        app.clearToolbar();

        app.getViewButtons(app, session);

    }

    /**
     * Finds the topic for the application's current analytic id in this listener's session.
     */
    protected final Topic getTopic(EncyclopediaApplication app)
    {
        return Topic.find(session, app.getCurrentAnalyticId());
    }

    protected final IDaoSession getSession()
    {
        return session;
    }

    /**
     * Declared again so each subclass must supply its own click handling.
     */
    public abstract void buttonClicked(Button b, Application application);
}
