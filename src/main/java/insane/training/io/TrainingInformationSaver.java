/*
 * Base for sample writers: the file overloads open a file output stream, the stream overloads wrap
 * that stream in a UTF-8 PrintWriter, and subclasses implement the PrintWriter overloads that
 * write the samples. Only the file overloads close what they open; the stream and writer overloads
 * leave the stream open for the caller.
 */
package insane.training.io;

import insane.training.TrainingInformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public abstract class TrainingInformationSaver extends TrainingInformationManager {
    
    /**
     * Closes the file after writing; on an exception it closes quietly and rethrows.
     */
    public final void save(TrainingInformation[] informations, File file) throws IOException {
        // Opening the file creates or truncates it before anything is written.
        OutputStream stream = new FileOutputStream(file);
        
        try {
            save(informations, stream);
        } catch(IOException | RuntimeException ex) {
            close(stream);
            throw ex;
        }
        
        // The PrintWriter wrapper is not closed here, so text still buffered in it would be lost;
        // the default saver flushes before returning.
        stream.close();
    }
    
    public final void save(List<TrainingInformation> datas, File file) throws FileNotFoundException, IOException {
        OutputStream stream = new FileOutputStream(file);
        
        try {
            save(datas, stream);
        } catch(IOException | RuntimeException ex) {
            close(stream);
            throw ex;
        }
        
        stream.close();
    }
    
    private void close(OutputStream stream) {
        try {
            stream.close();
        } catch(Exception ex) {
            
        }
    }
    
    /**
     * A new PrintWriter is created for each call and left unclosed, so the stream can still be
     * written after it.
     */
    public void save(List<TrainingInformation> list, OutputStream stream) throws IOException {
        PrintWriter pw = getPrintWriter(stream);
        
        save(list, pw);
    }
    
    public void save(TrainingInformation[] informations, OutputStream stream) throws IOException {
        PrintWriter pw = getPrintWriter(stream);
        
        save(informations, pw);
    }
    
    public abstract void save(List<TrainingInformation> list, PrintWriter pr) throws IOException;
    
    public abstract void save(TrainingInformation[] informations, PrintWriter pr) throws IOException;
    
    public static PrintWriter getPrintWriter(OutputStream stream) throws UnsupportedEncodingException {
        // Autoflush is on, so each println pushes its line through to the stream.
        return new PrintWriter(new OutputStreamWriter(stream, "UTF-8"), true);
    }
    
    public static PrintWriter getPrintWriter(File file) throws UnsupportedEncodingException, FileNotFoundException {
        // The stream opened here is owned by the returned writer; closing the writer closes the
        // file.
        return getPrintWriter(new FileOutputStream(file));
    }
}
