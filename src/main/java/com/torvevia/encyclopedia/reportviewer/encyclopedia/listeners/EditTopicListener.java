/*
 * Switches the encyclopedia application from view mode into edit mode when clicked. It sets a
 * horizontal sidebar, builds the edit drawers for the current analytic with the stored session,
 * and replaces the toolbar with edit buttons, mirroring goToViewMode in
 * OKOrCancelEditTopicListener.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.SidebarApplicationType;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;

public final class EditTopicListener implements OnButtonClickEventListener
{
    /**
     * Session passed to the edit drawers and edit buttons; fixed at construction.
     */
    private IDaoSession session;
    public EditTopicListener(IDaoSession sess)
    {
        session = sess;
    }

    public void buttonClicked(Button buttonClicked, Application application)
    {
        EncyclopediaApplication app = (EncyclopediaApplication) application;

        app.setSidebarApplicationType(SidebarApplicationType.HORIZONTAL);
        app.getEditDrawers(app.getCurrentAnalyticId(), session, ComponentFactory.getInstance(), application.getLocale());
        // The toolbar is cleared first, so only what getEditButtons adds stays on it.
        app.clearToolbar();
        app.getEditButtons(app, session);
    }
}
