/*
 * Tests for reading and writing training samples as text, and for slicing sample lists. The loader
 * reads an input line followed by an expected-output line for each sample, skips '%' comments and
 * blank lines, and can stop after a given count, load one sample at a time from a shared reader,
 * or fill the arrays of an existing sample. The saver writes the same line pairs to a file, stream
 * or writer from a list or an array and must report write failures. FAILING_STREAM is public so
 * the network I/O tests reuse it.
 */
package insane.training.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import insane.training.TrainingInformation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrainingInformationIoTest {
    
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    /**
     * Three samples as input and output line pairs, with whole-line comments, trailing comments
     * and a whitespace-only line between them; samples() lists what it should parse to.
     */
    private static final String TEXT = "% samples\n\n0.5 -1 % inputs\n1\n  \n% second\n2 3\n0 % output\n4 5\n6\n";
    
    private static List<TrainingInformation> samples() {
        return Arrays.asList(
                new TrainingInformation(new double[] { 0.5, -1 }, new double[] { 1 }),
                new TrainingInformation(new double[] { 2, 3 }, new double[] { 0 }),
                new TrainingInformation(new double[] { 4, 5 }, new double[] { 6 }));
    }
    
    /**
     * Sizes are compared first, so a missing sample fails here rather than on an index; the arrays
     * are then compared by value with no tolerance.
     */
    private static void assertSamples(List<TrainingInformation> expected, List<TrainingInformation> actual) {
        assertEquals(expected.size(), actual.size());
        for(int i = 0; i < expected.size(); i++) {
            assertArrayEquals(expected.get(i).getInputValues(), actual.get(i).getInputValues(), 0);
            assertArrayEquals(expected.get(i).getExpectedOutputValues(), actual.get(i).getExpectedOutputValues(), 0);
        }
    }
    
    /**
     * A stream that fails every write, like a full disk.
     */
    public static final OutputStream FAILING_STREAM = new OutputStream() {
        // Only write(int) is overridden; OutputStream's array writes go through it byte by byte,
        // so every write path fails.
        @Override
        public void write(int b) throws IOException {
            throw new IOException("disk full");
        }
    };
    
    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
    
    @Test
    public void loadsSamplesSkippingComments() throws Exception {
        DefaultTrainingInformationLoader loader = new DefaultTrainingInformationLoader();
        assertSamples(samples(), loader.load(stream(TEXT)));
        // The second argument caps the number of samples read: 2 keeps the first two, and 1 below
        // keeps only the first.
        assertSamples(samples().subList(0, 2), loader.load(stream(TEXT), 2));
        
        File file = folder.newFile("samples.txt");
        // The file is written by the saver, which ties the saver's format to what the loader
        // reads.
        new DefaultTrainingInformationSaver().save(samples(), file);
        assertSamples(samples(), loader.load(file));
        assertSamples(samples().subList(0, 1), loader.load(file, 1));
    }
    
    @Test
    public void loadsOneSampleAtATime() throws Exception {
        DefaultTrainingInformationLoader loader = new DefaultTrainingInformationLoader();
        BufferedReader reader = new BufferedReader(new StringReader(TEXT));
        
        // The one-argument load consumes one sample and leaves the reader after it, so the next
        // call continues with the second sample.
        assertSamples(samples().subList(0, 1), Arrays.asList(loader.load(reader)));
        
        // in place, into the arrays of the given sample
        TrainingInformation info = new TrainingInformation(new double[2], new double[1]);
        double[] inputs = info.getInputValues();
        // The two-argument form returns true and writes into the sample's existing arrays, as
        // assertSame shows.
        assertTrue(loader.load(reader, info));
        assertSame(inputs, info.getInputValues());
        assertSamples(samples().subList(1, 2), Arrays.asList(info));
        
        assertSamples(samples().subList(2, 3), Arrays.asList(loader.load(reader)));
        // At the end of input the one-argument form returns null and the in-place form returns
        // false.
        assertNull(loader.load(reader));
        assertFalse(loader.load(reader, info));
        assertTrue(loader.isSingleTrainingInformationLoadAllowed());
    }
    
    @Test
    public void savesListsAndArrays() throws Exception {
        DefaultTrainingInformationSaver saver = new DefaultTrainingInformationSaver();
        DefaultTrainingInformationLoader loader = new DefaultTrainingInformationLoader();
        
        File file = folder.newFile("samples.txt");
        saver.save(TrainingInformationManager.toArray(samples()), file);
        assertSamples(samples(), loader.load(file));
        
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        saver.save(samples(), stream);
        // Numbers come out in Double's default text, hence 1.0 and −1.0, one line per input row
        // and one per output row; platform line separators are turned into '\n' before comparing.
        assertEquals("0.5 -1.0\n1.0\n2.0 3.0\n0.0\n4.0 5.0\n6.0\n",
                stream.toString("UTF-8").replace(System.lineSeparator(), "\n"));
        
        StringWriter text = new StringWriter();
        saver.save(TrainingInformationManager.toArray(samples()), new PrintWriter(text));
        // The writer path has to produce exactly the text of the stream path, separators included.
        assertEquals(stream.toString("UTF-8"), text.toString());
        
        try {
            saver.save(samples(), FAILING_STREAM);
            fail("a failed write must not pass as saved");
        } catch(IOException failed) {
        }
    }
    
    @Test
    public void takesSlices() {
        List<TrainingInformation> list = samples();
        
        // toArray of the whole list keeps every sample in order.
        assertEquals(list, Arrays.asList(TrainingInformationManager.toArray(list)));
        // An empty list gives an empty array.
        assertEquals(0, TrainingInformationManager.toArray(list.subList(0, 0)).length);
        // toArray(list, start, count): from index 1, two samples.
        assertEquals(list.subList(1, 3), Arrays.asList(TrainingInformationManager.toArray(list, 1, 2)));
        assertEquals(list.subList(0, 1), Arrays.asList(TrainingInformationManager.toArray(list, 0, 1)));
        // a count below 1 takes the rest of the list
        assertEquals(list.subList(1, 3), Arrays.asList(TrainingInformationManager.toArray(list, 1, 0)));
    }
}
