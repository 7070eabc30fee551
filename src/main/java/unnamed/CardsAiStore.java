/*
 * Keeps one process-wide table of interaction scores keyed by position, stored with Java
 * serialization in a file named "map" in the app's private "data" directory. The first getInstance
 * call loads the table and divides every score by 1.3. reportInteraction adds 2.0 to a position at
 * most once per session, and clearSession ends the session and writes the table back.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class CardsAiStore {
    /**
     * Guards the lazy creation in getInstance so that concurrent first calls build a single
     * instance. Only the context from that first call is kept.
     */
    private static ReentrantLock lock = new ReentrantLock();

    public static CardsAiStore getInstance(Context context) {
        lock.lock();
        if (instance == null) {
            instance = new CardsAiStore(context);
        }
        lock.unlock();
        return instance;
    }

    /**
     * Maps position to score, with boxed Integer keys and Double values as reportInteraction and
     * decayScores use them.
     */
    private Map scores = new HashMap();
    /**
     * Positions already counted in the current session; clearSession empties it.
     */
    private ArrayList reportedIds = new ArrayList();
    private ArrayList pendingIds = new ArrayList();

    private static CardsAiStore instance;
    private Context context;

    /**
     * Loading must come before decay, or the decay would run over the empty map and saved scores
     * would never shrink. For example, a saved 2.0 becomes about 1.538 here.
     */
    private CardsAiStore(Context mContext) {
        this.context = mContext;
        loadScores();
        decayScores();
    }

    /**
     * If the file is missing or unreadable, the error is printed and scores stays the empty map it
     * started as.
     */
    private void loadScores() {
        File file = new File(context.getDir("data", Context.MODE_PRIVATE), "map");

        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new FileInputStream(file));
            scores = (Map) ois.readObject();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A position reported twice in one session counts once. A new position starts at 2.0, and a
     * known one gains 2.0, so 1.538 becomes 3.538.
     */
    public void reportInteraction(int pos) {
        if(reportedIds.contains(pos)) {
            CdoLogger.debug("CardsAI", "reportInteraction: Already intercated in current session.");
            return;
        }

        reportedIds.add(pos);

        CdoLogger.debug("CardsAI", "reportInteraction: Interaction recorded " + pos);

        if (!scores.containsKey(pos)) {
            scores.put(pos, 2.0d);
            return;
        }

        double score = (double) scores.get(pos);
        score += 2.0d;
        scores.put(pos, score);
    }

    public void decayScores() {
        for (Map.Entry<Integer, Double> entry : ((Map<Integer, Double>) scores).entrySet()) {
            entry.setValue(entry.getValue() / 1.3d);
        }
    }

    /**
     * Saving here persists the session's scores without a separate saveScores call.
     */
    public void clearSession() {
        reportedIds.clear();
        saveScores();
    }

    public void saveScores() {

        File file = new File(context.getDir("data", Context.MODE_PRIVATE), "map");

        try {
            ObjectOutputStream ous = new ObjectOutputStream(new FileOutputStream((file)));
            ous.writeObject(scores);
            ous.flush();
            ous.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
