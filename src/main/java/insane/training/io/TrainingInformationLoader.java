/*
 * Base for sample readers: the file and stream overloads funnel into a per-sample
 * load(BufferedReader) that subclasses supply, and the results are collected into a list. The file
 * overloads open and close the file themselves, while the stream and reader overloads leave
 * closing to the caller. getBufferedReader decodes the text as UTF-8.
 */
package insane.training.io;

import insane.training.TrainingInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class TrainingInformationLoader extends TrainingInformationManager {
    
    public final List<TrainingInformation> load(File file) throws FileNotFoundException, IOException {
        // ALL_ITEMS is 0, which the count check treats as no limit.
        return load(file, ALL_ITEMS);
    }
    
    /**
     * Closes the stream after reading, and also before rethrowing an exception; errors while
     * closing are ignored there, so the original exception propagates.
     */
    public final List<TrainingInformation> load(File file, int count) throws FileNotFoundException, IOException {
        InputStream stream = new FileInputStream(file);
        List<TrainingInformation> list;
        
        try {
            list = load(stream, count);
        } catch(IOException | RuntimeException ex) {
            close(stream);
            throw ex;
        }
        
        // On success the stream is closed normally, so a failure to close propagates as an
        // IOException.
        stream.close();
        
        return list;
    }
    
    private void close(InputStream stream) {
        try {
            stream.close();
        } catch(Exception ex) {}
    }
    
    public final List<TrainingInformation> load(InputStream stream) throws IOException {
        return load(stream, ALL_ITEMS);
    }
    
    public List<TrainingInformation> load(InputStream stream, int count) throws IOException {
        // Subclasses may override this to read the stream directly; the default wraps it once in a
        // UTF-8 reader.
        return load(getBufferedReader(stream), count);
    }
    
    /**
     * A count below 1 reads until load(br) returns null; otherwise it stops after count samples or
     * at the first null, so the list may be shorter than count.
     */
    public List<TrainingInformation> load(BufferedReader br, int count) throws IOException {
        List<TrainingInformation> list;
        
        if(count < 1) {
            list = new ArrayList<TrainingInformation>();
            TrainingInformation info;
            
            while((info = load(br)) != null) {
                list.add(info);
            }
        }
        else {
            list = new ArrayList<TrainingInformation>(count);
            TrainingInformation info;
            
            for(int i = 0; i < count; i++) {
                info = load(br);
                
                if(info == null) {
                    break;
                }
                
                list.add(info);
            }
        }
        
        return list;
    }
    
    public abstract boolean isSingleTrainingInformationLoadAllowed();
    
    /**
     * Returns the next sample, or null when no complete sample remains; the batch loop above ends
     * on null.
     */
    public abstract TrainingInformation load(BufferedReader br) throws IOException;
    
    /**
     * Counterpart of the method above that fills an existing holder, and reports end of input as
     * false instead of null.
     */
    public abstract boolean load(BufferedReader br, TrainingInformation info) throws IOException;
    
    public static BufferedReader getBufferedReader(InputStream stream) throws IOException {
        return new BufferedReader(new InputStreamReader(stream, "UTF-8"));
    }
    
    /**
     * Opens the file itself; the returned reader owns that stream, so closing the reader closes
     * the file.
     */
    public static BufferedReader getBufferedReader(File file) throws IOException {
        return new BufferedReader(getBufferedReader(new FileInputStream(file)));
    }
}
