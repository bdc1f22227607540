// Stand-in for the SlimAdapter library (not served by any registry here): what an injector offers
// on one row's views.
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

/**
 * Declares only text and findViewById, a small part of the library's row helpers.
 */
public interface IViewInjector {
    IViewInjector text(int id, CharSequence text);

    <V extends View> V findViewById(int id);
}
