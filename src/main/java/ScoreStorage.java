/*
 * Keeps the high-score table as five ints in one record. addScore reads the whole table and writes
 * it back in full.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The five best scores, highest first, in the record store "scores".
 */
public class ScoreStorage extends SaveStorage
{
    public ScoreStorage()
    {
        super("scores");
    }

    // Zeros stand in for scores that were never stored.
    public int[] readScores()
    {
        int[] scores = new int[5];
        byte[] data = read();
        if ( data != null ) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            try {
                // A short or damaged record fills as many scores as it can, prints the exception
                // and leaves the rest at 0.
                for ( int i = 0; i < scores.length; i++ ) {
                    scores[i] = in.readInt();
                }
            } catch ( IOException ex ) {
                ex.printStackTrace();
            }
        }
        return scores;
    }

    /**
     * Puts a finished game's score in its place among the five; the lowest one drops out.
     */
    public void addScore(int score)
    {
        int[] scores = readScores();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for ( int i = 0; i < scores.length; i++ ) {
                // Insertion by swapping: the new score takes the first slot it beats, and the
                // value it pushes out carries on down. Example: [900,500,300,0,0] with 600 becomes
                // [900,600,500,300,0]. A tie goes below the score already stored.
                if ( score > scores[i] ) {
                    int lower = scores[i];
                    scores[i] = score;
                    score = lower;
                }
                out.writeInt(scores[i]);
            }
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        write(bytes.toByteArray());
    }
}
