/*
 * Writes samples as text that DefaultTrainingInformationLoader reads back: for each sample, one
 * line of input values and one line of expected outputs, with values separated by single spaces.
 * The list and array overloads write the same layout, then flush and check the writer's error
 * flag, because PrintWriter records write failures instead of throwing them.
 */
package insane.training.io;

import insane.training.TrainingInformation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public final class DefaultTrainingInformationSaver extends TrainingInformationSaver {

    @Override
    public void save(List<TrainingInformation> list, PrintWriter pw) throws IOException {
        final int lastIndex = list.size() - 1;
        
        // An empty list writes nothing.
        if(lastIndex < 0) {
            return;
        }
        
        // The iterator is advanced lastIndex times in the loop and once more for the last item,
        // visiting each element exactly once in list order.
        Iterator<TrainingInformation> it = list.iterator();
        
        for(int i = 0; i < lastIndex; i++) {
            TrainingInformation info = it.next();
            
            save(info.getInputValues(), pw);
            save(info.getExpectedOutputValues(), pw);
        }
        
        TrainingInformation info = it.next();
        
        save(info.getInputValues(), pw);
        save(info.getExpectedOutputValues(), pw);
        
        pw.flush();
        
        // checkError flushes and reports any earlier failure on this writer, so an error from a
        // previous batch on the same writer also ends up here.
        if(pw.checkError()) {
            throw new IOException("Could not write the training information");
        }
    }

    @Override
    public void save(TrainingInformation[] informations, PrintWriter pw) throws IOException {
        final int lastIndex = informations.length - 1;
        
        // An empty array writes nothing.
        if(lastIndex < 0) {
            return;
        }
        
        for(int i = 0; i < lastIndex; i++) {
            TrainingInformation info = informations[i];
            
            save(info.getInputValues(), pw);
            save(info.getExpectedOutputValues(), pw);
        }
        
        TrainingInformation info = informations[lastIndex];
        
        save(info.getInputValues(), pw);
        save(info.getExpectedOutputValues(), pw);
        
        pw.flush();
        
        if(pw.checkError()) {
            throw new IOException("Could not write the training information");
        }
    }
    
    /**
     * Each double is printed in String.valueOf form, which Double.parseDouble reads back to the
     * same value; an empty array makes values[-1] throw ArrayIndexOutOfBoundsException.
     */
    private void save(double[] values, PrintWriter pw) throws IOException {
        final int valuesLastIndex = values.length-1;
        
        for(int i = 0; i < valuesLastIndex; i++) {
            pw.print(values[i]);
            pw.print(' ');
        }
        
        // println ends the line, and a writer from getPrintWriter flushes on each println.
        pw.println(values[valuesLastIndex]);
    }
}
