/*
 * Wraps one page destination as a go-to action; it is set by the package-private constructor and
 * exposed only through the getter.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdAction;
import com.evtania.app.ofd.api.OfdPageDestination;

public class GotoAction implements OfdAction.Goto {
    private OfdPageDestination destination;

    GotoAction(OfdPageDestination mDestination) {
        this.destination = mDestination;
    }

    @Override
    public OfdPageDestination getDestination() {
        return destination;
    }
}
