/*
 * Mirrors a list of experiment maps into the analytics object returned by analyticsHolder, scoped
 * to originId. replaceExperiments checks the holder, converts each map with Experiment.fromMap and
 * passes the list to syncExperiments. syncExperiments clears stored entries whose names are absent
 * from the new list and records new names not yet stored. recordExperiments keeps the stored count
 * under the limit from getMaxEntries by clearing from the head of the fetched list first. An empty
 * list clears every entry for the origin.
 */
package app.analytics;

import android.content.Context;

import I2.a_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExperimentSync {

    /**
     * Every analytics call goes through get() on this holder; when it returns null, the public
     * methods throw AnalyticsException before touching anything.
     */
    private final h3.b_2 analyticsHolder;

    private final String originId;


    /**
     * Null until getMaxEntries first runs; from then on it caches the limit read from d for the
     * life of this instance.
     */
    private Integer maxEntries;

    public ExperimentSync(
            Context context, h3.b_2 analyticsHolder,
            String originId) {
        this.analyticsHolder = analyticsHolder;
        this.originId = originId;
        this.maxEntries = null;
    }



    private void recordEvent(a_2.c_2 eventParams) {
        ((a_2) analyticsHolder.get()).b(eventParams);
    }

    /**
     * Seeds the deque with the entries fetched now, which in syncExperiments is after the clearing
     * pass, so the cap also counts entries that were kept. Example with a limit of 2, stored [B]
     * and new [C, D]: C fits and gives [B, C]; before D the size is 2, so B is polled and cleared,
     * giving [C, D].
     */
    private void recordExperiments(List experiments) {

        Deque addedEvents = new ArrayDeque<>(fetchEvents());
        int maxSize = getMaxEntries();

        for (Experiment experiment : (List<Experiment>) experiments) {
            // Removes the oldest experiment if the user property max size limit is reached.
            while (addedEvents.size() >= maxSize) {
                a_2.c_2 oldestExperiment = (a_2.c_2) addedEvents.pollFirst();
                clearEvent(oldestExperiment.b);
            }

            a_2.c_2 newEvent = experiment.toUserProperty(originId);
            recordEvent(newEvent);
            addedEvents.offer(newEvent);
        }
    }


    /**
     * Builds a new list in input order, one Experiment per map; the input list is left unchanged.
     */
    private static List toExperimentList(List experiments) {
        List result = new ArrayList<>();
        for (Map experiment : (List<Map>) experiments) {
            result.add(Experiment.fromMap(experiment));
        }
        return result;
    }

    private List fetchEvents() {
        return ((a_2) analyticsHolder.get()).e(originId, "");
    }

    /**
     * Returns a new list of the experiments whose names are not in excludeNames, in input order;
     * neither argument is modified.
     */
    private ArrayList excludeNamed(List experiments, Set excludeNames) {
        ArrayList remaining = new ArrayList<>();
        for (Experiment experiment : (List<Experiment>) experiments) {
            if (!excludeNames.contains(experiment.getName())) {
                remaining.add(experiment);
            }
        }
        return remaining;
    }


    /**
     * Same filter as excludeNamed, but over stored entries, testing each entry's b value against
     * the names.
     */
    private ArrayList excludeEvents(List events, Set excludeNames) {
        ArrayList remaining = new ArrayList<>();
        for (a_2.c_2 event : (List<a_2.c_2>) events) {
            if (!excludeNames.contains(event.b)) {
                remaining.add(event);
            }
        }
        return remaining;
    }

    /**
     * Asks d only on the first call and reuses the cached value after that, so a limit that
     * changes later is not seen by this instance.
     */
    private int getMaxEntries() {
        if (this.maxEntries == null) {
            this.maxEntries = ((a_2) analyticsHolder.get()).d(
                    originId);
        }
        return this.maxEntries;
    }

    /**
     * Clears one stored entry by name, passing null for the other two arguments.
     */
    private void clearEvent(String name) {
        ((a_2) analyticsHolder.get()).clearConditionalUserProperty(name,null,null);
    }

    /**
     * Clears a collection of experiments.
     */
    private void clearEvents(Collection events) {
        for (a_2.c_2 event : (Collection<a_2.c_2>) events) {
            clearEvent(event.b);
        }
    }


    /**
     * Example: stored {A, B}, new {B, C}. A is cleared because the new names do not include it, B
     * is left as is, and only C is recorded. A stored entry whose name reappears is therefore
     * never rewritten, even if the new experiment differs in other fields.
     */
    private void syncExperiments(List experiments) throws AnalyticsException {
        // Clear all experiments and return, if given an empty experiments list.
        if (experiments.isEmpty()) {
            clearAllExperiments();
            return;
        }

        // Collect the names of the replacement experiments.
        Set toBeReplacedNames = new HashSet<>();
        for (Experiment experiment : (List<Experiment>) experiments) {
            toBeReplacedNames.add(experiment.getName());
        }

        // Read existing experiments.
        List existingEvents = fetchEvents();

        // Extract names from existingExperiments
        Set existingNames = new HashSet<>();
        for (a_2.c_2 event : (List<a_2.c_2>) existingEvents)
            existingNames.add(event.b);

        // Clear existing experiments that are not part of experiments to replace
        ArrayList eventsToClearExistingEvents = excludeEvents(existingEvents, toBeReplacedNames);
        clearEvents(eventsToClearExistingEvents);
        // Record replacement experiments that are not already set
        ArrayList eventsToKeep = excludeNamed(experiments, existingNames);
        recordExperiments(eventsToKeep);
    }

    /**
     * @throws AnalyticsException when the app is not connected to the Analytics SDK.
     */
    private void checkAnalyticsIsAvailable() throws AnalyticsException {
        if (analyticsHolder.get() == null) {
            throw new AnalyticsException(
                    "The Analytics SDK is not available. Please check that"
                            + " the Analytics SDK is included in your app dependencies.");
        }
    }

    /**
     * Checks the holder first, then clears each entry the fetch returns for this origin.
     */
    public void clearAllExperiments() throws AnalyticsException {
        checkAnalyticsIsAvailable();
        clearEvents(fetchEvents());
    }

    /**
     * The availability check runs before the null check, so without analytics a null list still
     * raises AnalyticsException rather than IllegalArgumentException.
     */
    public void replaceExperiments(List experiments)
            throws AnalyticsException {
        checkAnalyticsIsAvailable();
        if (experiments == null)
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        syncExperiments(toExperimentList(experiments));
    }
}
