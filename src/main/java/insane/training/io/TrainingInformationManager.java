/*
 * Shared base of the loader and saver, holding the ALL_ITEMS count of 0 and helpers that copy a
 * sample list, or a slice of it, into an array.
 */
package insane.training.io;

import insane.training.TrainingInformation;

import java.util.List;
import java.util.ListIterator;

public abstract class TrainingInformationManager {

    public static final int ALL_ITEMS = 0;

    public static final TrainingInformation[] toArray(List<TrainingInformation> list) {
        TrainingInformation[] arr = new TrainingInformation[list.size()];

        if(arr.length == 0) {
            return arr;
        }

        list.toArray(arr);

        return arr;
    }

    /**
     * A count below 1 takes everything from fromIndex onward, so 10 items with fromIndex 4 and
     * count 0 give items 4 to 9; a count past the end makes the iterator throw
     * NoSuchElementException.
     */
    public static final TrainingInformation[] toArray(List<TrainingInformation> list, int fromIndex, int count) {
        int listSize = list.size();

        if(count < 1) {
            count = listSize - fromIndex;
        }

        TrainingInformation[] arr = new TrainingInformation[count];
        ListIterator<TrainingInformation> li = list.listIterator(fromIndex);

        for(int i = 0; i < count; i++) {
            arr[i] = li.next();
        }

        return arr;
    }
}
