/*
 * Checks that ticking a medical condition on a user's conditions reaches a listener registered for
 * PROPERTY_CHANGED_EVENT only once the change is committed, as exactly one event naming
 * MEDICAL_CONDITIONS with the user as its source, and that the committed value lands in the user's
 * data object.
 */
package com.ixrovex.android.rennerix.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.IEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's change events, as the user details screen listens to them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserModelEventsTest {
    private final List<Event> received = new ArrayList<Event>();
    /**
     * Appends each event it receives to received, in arrival order.
     */
    private final IEventListener listener = new IEventListener() {
        @Override
        public void onEvent(Event event) {
            received.add(event);
        }
    };

    @Test
    public void committedConditionsReachTheUsersListener() {
        UserModel user = new UserModel();
        user.addListener(UserModel.ChangeEvent.PROPERTY_CHANGED_EVENT, listener);

        user.getConditions().setChecked(0, true);
        // setChecked alone must not fire an event; only the commit does.
        assertTrue(received.isEmpty());
        user.getConditions().commitChanges();

        assertEquals(1, received.size());
        UserModel.ChangeEvent event = (UserModel.ChangeEvent) received.get(0);
        assertEquals(UserModel.ChangeEvent.MEDICAL_CONDITIONS, event.getPropertyId());
        assertSame(user, event.getSource());
        // Ticking entry 0 must store the first of MedicalConditions.getAllValues() in the data
        // object's Conditions.
        assertEquals(MedicalConditions.getAllValues()[0], user.getDataObject().Conditions);
    }
}
