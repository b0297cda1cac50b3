/*
 * Reads training samples from text in which each sample is two consecutive content lines, the
 * input values and then the expected output values, written as whitespace-separated numbers.
 * readLine skips blank lines and drops the text from the comment marker onward, and decode parses
 * a line into doubles. The load overloads read a batch of samples, a single sample into new
 * arrays, or a single sample into existing arrays. Each overload consumes lines from the reader it
 * is given, so successive calls continue where the previous one stopped.
 */
package insane.training.io;

import insane.training.TrainingInformation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class DefaultTrainingInformationLoader extends TrainingInformationLoader {
    
    public static final String DEFAULT_COMMENT = "%";

    private String comment;
    
    public DefaultTrainingInformationLoader() {
        this(DEFAULT_COMMENT);
    }
    
    public DefaultTrainingInformationLoader(String comment) {
        this.comment = comment;
    }
    
    public String getComment() {
        return comment;
    }
    
    @Override
    public List<TrainingInformation> load(InputStream stream, int count) throws IOException {
        BufferedReader br = getBufferedReader(stream);
        // A count below 1 reads every sample until the input runs out; otherwise at most count
        // samples are read.
        boolean readComplete = count < 1;
        
        List<TrainingInformation> list = readComplete ? new ArrayList<TrainingInformation>() : new ArrayList<TrainingInformation>(count);
        
        for(int i = 0; (readComplete || i < count); i++) {
            String s = readLine(br);
            
            if(s == null) {
                break;
            }
            
            // A token that is not a number makes Double.parseDouble throw NumberFormatException,
            // which ends the whole load.
            double[] inputValues = decode(s);
            s = readLine(br);
            
            // An inputs line with no outputs line after it is dropped.
            if(s == null) {
                break;
            }
            
            double[] expectedOutputValues = decode(s);
            
            list.add(new TrainingInformation(inputValues, expectedOutputValues));
        }
        
        return list;
    }
    
    /**
     * The array length equals the token count, so input and output lines may hold any number of
     * values, and the counts may differ from sample to sample.
     */
    private double[] decode(String str) {
        StringTokenizer st = new StringTokenizer(str);
        
        final int countTokens = st.countTokens();
        double[] values = new double[countTokens];
        
        for(int i = 0; i < countTokens; i++) {
            values[i] = Double.parseDouble(st.nextToken());
        }
        
        return values;
    }
    
    /**
     * Fills exactly values.length entries: surplus tokens are ignored, and too few make
     * StringTokenizer throw NoSuchElementException.
     */
    private void decode(String str, double[] values) {
        StringTokenizer st = new StringTokenizer(str);
        
        for(int i = 0; i < values.length; i++) {
            values[i] = Double.parseDouble(st.nextToken());
        }
    }
    
    /**
     * Returns the next line with content, trimmed and cut at the comment marker, or null at end of
     * input; with the default marker, "0.5 1.0 % first sample" yields "0.5 1.0", and a line
     * holding only a comment is skipped.
     */
    private String readLine(BufferedReader br) throws IOException {
        String str = br.readLine();

        while(str != null) {

            str = str.trim();

            // Lida com linhas que comecem com o comentário ou tenha este em qualquer lugar
            int index = str.indexOf(comment);

            if(index > -1) {
                str = str.substring(0, index).trim();
            }
            
            // Lida com linhas vazias
            if("".equals(str) || str.startsWith(comment)) {
                str = br.readLine();
            }
            else {
                break;
            }
        }
        
        return str;
    }

    @Override
    public boolean isSingleTrainingInformationLoadAllowed() {
        // True because single-sample reads are implemented below.
        return true;
    }

    @Override
    public TrainingInformation load(BufferedReader br) throws IOException {
        // As in the batch load, a trailing input line with no output line yields null, the same as
        // end of input.
        String s = readLine(br);
        
        if(s == null) {
            return null;
        }
        
        double[] inputValues = decode(s);
        
        s = readLine(br);
        
        if(s == null) {
            return null;
        }
        
        double[] expectedOutputValues = decode(s);
        
        return new TrainingInformation(inputValues, expectedOutputValues);
    }

    /**
     * Overwrites the arrays held by information in place, so their lengths set how many values
     * each line must supply; it returns false at end of input, possibly after the inputs were
     * already overwritten.
     */
    @Override
    public boolean load(BufferedReader br, TrainingInformation information) throws IOException {
        String s = readLine(br);
        
        if(s == null) {
            return false;
        }
        
        decode(s, information.getInputValues());
        
        s = readLine(br);
        
        if(s == null) {
            return false;
        }
        
        decode(s, information.getExpectedOutputValues());
        
        return true;
    }
}
