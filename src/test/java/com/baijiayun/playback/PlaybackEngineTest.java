/*
 * Tests the playback signal engine on signal packages built in the test. start packs an all.json
 * into a tar.gz, unpacks it with UnzipSignalTask, registers a listener that records each delivery
 * as a line in the sent queue, and prepares the engine on the result. Tests then move the position
 * with requestUpdatePosition, requestSeekTo and the query calls, and read deliveries in order with
 * next, until and nextMatching, each waiting up to five seconds per delivery. Other tests cover
 * the unpacking itself, including refusal of an entry that climbs out of its folder, and
 * DispatchAsync's thread switch. After each test the engine is released and EventBus's default
 * instance cleared.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.dataloader.DispatchAsync;
import com.baijiayun.playback.dataloader.PrepareSignalTask;
import com.baijiayun.playback.dataloader.UnzipSignalTask;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import stub.school.BjyRoutes;

/** The signal engine on small made signal packages: what each request sends, and when. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackEngineTest {
    /**
     * A whiteboard message with one 800 by 600 page and no offset_timestamp; each package begins
     * with it, and its trailing comma lets the next message follow.
     */
    private static final String WB = "{'message_type':'wb','doc':{'page_list':[{'width':800,'height':600,'url':'http://h/wb.png'}]}},";
    /**
     * A chat message whose %d is filled with its offset in seconds; class_id is a quoted string
     * here, which the number test turns into a bare 7.
     */
    private static final String CHAT = "{'message_type':'message_send','offset_timestamp':%d,'class_id':'7','content':'hi',"
            + "'from':{'avatar':'','id':'9','name':'t','number':'9','type':1,'status':0,'end_type':0},'timestamp':0,'channel':''}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh engine and queue.
     */
    private final SAEngine engine = new SAEngine();
    /** What the engine sent: "type=message_type@offset,..." a delivery, type empty for singles. */
    private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();

    @After
    public void release() {
        engine.release();
        // the next test's app installs its own default bus
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void windowsSendEachSelectorsMessagesInTheirSecond() throws Exception {
        // At position 0 the whiteboard entry goes out as a doc_add with offset -1 ahead of the doc
        // added at 0, and page and broadcast state also carry -1.
        start("[" + WB
                + "{'message_type':'doc_add','offset_timestamp':0,'doc':{'id':'d1','page_info':{'is_doc':true,'total_pages':2,'url_prefix':'http://h/d1'}}},"
                + "{'message_type':'doc_del','offset_timestamp':5,'doc_id':'d1'},"
                + "{'message_type':'page_change','offset_timestamp':1,'doc_id':'d1','page':0},"
                + "{'message_type':'user_count_change','offset_timestamp':1,'user_count':1},"
                + "{'message_type':'user_in','offset_timestamp':1,'user':{'id':'101','type':0}},"
                + "{'message_type':'shape_add','offset_timestamp':2,'doc_id':'d1','page':0,'shape':{'id':'s1'}},"
                + "{'message_type':'shape_laser','offset_timestamp':2,'doc_id':'d1','page':0,'shape':{'id':'x'}},"
                + "{'message_type':'presenter_change','offset_timestamp':2,'presenter_id':'9'},"
                + "{'message_type':'media_publish','offset_timestamp':2,'video_on':true},"
                + "{'message_type':'broadcast_receive','offset_timestamp':2,'key':'play_media','value':{'playing':true}},"
                + "{'message_type':'broadcast_receive','offset_timestamp':2,'key':'other','value':1},"
                + "{'message_type':'shape_del','offset_timestamp':3,'doc_id':'d1','page':0,'shape_id':'s1'},"
                + "{'message_type':'user_out','offset_timestamp':3,'user_id':'101'},"
                + String.format(CHAT, 3) + "]");
        // until stops at the message_list delivery, so each list holds the deliveries up to and
        // including one window's chat.
        List<String> start = until("message_list");
        assertEquals("doc_list=doc_add@-1,doc_add@0", start.get(0));
        assertTrue(start.contains("doc_list=page_change@-1"));
        // nothing from the future at 0: the first user count is at 1
        assertTrue(start.contains("user_list="));
        assertTrue(start.contains("=broadcast_receive@-1"));

        // Moving to second 1 sends that second's messages by list: the page change, and the user
        // count with the user_in.
        engine.requestUpdatePosition(1);
        List<String> second1 = until("message_list");
        assertTrue(second1.contains("doc_list=page_change@1"));
        assertTrue(second1.contains("user_list=user_count_change@1,user_in@1"));

        engine.requestUpdatePosition(2);
        List<String> second2 = until("message_list");
        assertTrue(second2.contains("shape_list=shape_add@2,shape_laser@2"));
        // Presenter, media and the play_media broadcast come together in a delivery with an empty
        // type; the broadcast with key other is not among them.
        assertTrue(second2.contains("=presenter_change@2,media_publish@2,broadcast_receive@2"));

        engine.requestUpdatePosition(3);
        List<String> second3 = until("message_list");
        // the delete of a shape shown a second ago goes out, and so does the user leaving
        assertTrue(second3.contains("shape_list=shape_del@3"));
        // The user list is sent as the state after second 3: the count from second 1 and the leave
        // at 3, with the earlier user_in gone.
        assertTrue(second3.contains("user_list=user_count_change@1,user_out@3"));
        assertEquals("message_list=message_send@3", second3.get(second3.size() - 1));

        // behind the window: ignored, so the query that follows (up to the window's end) answers first
        engine.requestUpdatePosition(2);
        // For doc d1 page 0 the add of s1 at 2 is gone, since its delete at 3 removes it, leaving
        // shape_laser@2 and shape_del@3.
        engine.queryShapes("d1", 0);
        assertEquals("shape_list=shape_laser@2,shape_del@3", next());
    }

    @Test
    public void seekSendsTheStateUpToTheNewPositionAndQueriesFollowIt() throws Exception {
        // Shapes on doc 0 page 0: s1 and s2 added at 1, s1 deleted and s3 added at 2, then a
        // delete with empty shape_id at 3 followed by s4.
        start("[" + WB
                + "{'message_type':'user_in','offset_timestamp':1,'user':{'id':'101','type':0}},"
                + "{'message_type':'shape_add','offset_timestamp':1,'doc_id':'0','page':0,'shape':{'id':'s1'}},"
                + "{'message_type':'shape_add','offset_timestamp':1,'doc_id':'0','page':0,'shape':{'id':'s2'}},"
                + "{'message_type':'shape_del','offset_timestamp':2,'doc_id':'0','page':0,'shape_id':'s1'},"
                + "{'message_type':'shape_add','offset_timestamp':2,'doc_id':'0','page':0,'shape':{'id':'s3'}},"
                + "{'message_type':'shape_del','offset_timestamp':3,'doc_id':'0','page':0,'shape_id':''},"
                + "{'message_type':'shape_add','offset_timestamp':3,'doc_id':'0','page':0,'shape':{'id':'s4'}},"
                + String.format(CHAT, 2) + "]");
        // The first until drains position 0 and the second the jump to second 3.
        until("message_list");
        engine.requestUpdatePosition(3);
        until("message_list");

        engine.requestSeekTo(2);
        List<String> seek = until("message_list");
        // A seek first sends mock_clear_cache carrying offset 3, the position before the seek, and
        // only then the state at the new position.
        assertEquals("=mock_clear_cache@3", seek.get(0));
        // the state up to 3: s1 deleted, s2 and s3 shown, and the chat before it
        assertTrue(seek.contains("shape_list=shape_add@1,shape_del@2,shape_add@2"));
        assertTrue(seek.contains("user_list=user_in@1"));
        assertEquals("message_list=message_send@2", seek.get(seek.size() - 1));
        engine.requestSeekTo(3);
        // everything before the page's clearing goes; the clearing itself stays for the screen
        assertTrue(until("message_list").contains("shape_list=shape_del@3,shape_add@3"));

        // Seeking back to 0 leaves no users, since the only user_in is at 1, so queryAllUsers
        // answers with an empty user list.
        engine.requestSeekTo(0);
        until("message_list");
        engine.queryAllUsers();
        assertEquals("user_list=", next());
    }

    @Test
    public void millisecondFilesKeepShapesInMillisecondsAndTheRestInSeconds() throws Exception {
        // The shape carries offset_timestamp_ms 1500 as well as offset 1; the user and chat at
        // second 50 stay out of every window checked here.
        start("[" + WB
                + "{'message_type':'shape_add','offset_timestamp':1,'offset_timestamp_ms':1500,'doc_id':'0','page':0,'shape':{'id':'s1'}},"
                + "{'message_type':'user_in','offset_timestamp':50,'user':{'id':'5'}},"
                + String.format(CHAT, 50) + "]");
        until("message_list");
        engine.requestUpdatePosition(1);
        List<String> window = until("message_list");
        // The window for second 1 sends no shape list within until's span; the shape arrives later
        // as its own delivery with offset 1500, which nextMatching skips forward to.
        assertFalse(window.stream().anyMatch(delivery -> delivery.startsWith("shape_list")));
        // the window's shapes come in tenths of its second
        assertEquals("shape_list=shape_add@1500", nextMatching("shape_list=shape_add"));

        engine.requestUpdatePosition(2);
        until("message_list");
        // After moving to 2, a query for doc 0 page 0 still returns the shape at 1500; the prefix
        // shape_list=s matches any non-empty shape list.
        engine.queryShapes("0", 0);
        assertEquals("shape_list=shape_add@1500", nextMatching("shape_list=s"));

        engine.requestSeekTo(2);
        List<String> seek = until("message_list");
        assertTrue(seek.contains("shape_list=shape_add@1500"));
        assertTrue(seek.contains("user_list="));
        // Nothing at second 50 belongs to the state at 2, so the user and chat lists are both
        // empty.
        assertEquals("message_list=", seek.get(seek.size() - 1));
    }

    @Test
    public void chatWithANumberClassIdLeavesTheChatOutAndSendsTheRest() throws Exception {
        // Replacing the quoted '7' with a bare 7 makes class_id a JSON number.
        start("[" + WB
                + "{'message_type':'user_in','offset_timestamp':1,'user':{'id':'101','type':0}},"
                + String.format(CHAT, 1).replace("'7'", "7") + "]");
        until("message_list");
        engine.requestUpdatePosition(1);
        List<String> second1 = until("message_list");
        assertTrue(second1.contains("user_list=user_in@1"));
        // The chat list goes out empty while the user_in at second 1 is still delivered.
        assertEquals("message_list=", second1.get(second1.size() - 1));
    }

    @Test
    public void unpacksThePackageAndRefusesAnEntryOutsideItsFolder() throws Exception {
        // LinkedHashMap keeps the entries in insertion order for packing; the entries with null
        // content are the ones named as directories.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("sig/", null);
        entries.put("sig/all.json", "[]".getBytes(StandardCharsets.UTF_8));
        entries.put("sig/ppt/d1_1.png", new byte[1]);
        entries.put("sig/expression/", null);
        entries.put("sig/expression/smile.png", new byte[1]);
        File out = folder.newFolder("out");
        // Observable.create runs unZipSignal as the subscribe logic; blockingFirst waits for the
        // first PBRoomData or rethrows the error.
        PBRoomData data = Observable.<PBRoomData>create(new UnzipSignalTask(write("ok.tar.gz", entries), out)::unZipSignal).blockingFirst();
        // Extracted paths sit under the output folder: all.json and the expression directory get
        // local files, while data.signal.expression gets none.
        assertEquals(new File(out, "sig/all.json"), data.signal.all.localFile);
        assertEquals(new File(out, "sig/expression/"), data.signal.expressionDir.localFile);
        assertNull(data.signal.expression.localFile);
        // One ppt image gives one map entry, keyed by its bare file name with its full extracted
        // path as value.
        assertEquals(1, data.pptFiles.size());
        assertEquals(new File(out, "sig/ppt/d1_1.png").getPath(), data.pptFiles.get("d1_1.png"));

        entries.clear();
        entries.put("../evil.txt", new byte[1]);
        // test() subscribes a TestObserver instead of blocking, so the error is asserted rather
        // than thrown.
        TestObserver<PBRoomData> refused = Observable.<PBRoomData>create(new UnzipSignalTask(write("evil.tar.gz", entries), out)::unZipSignal).test();
        // An entry named with ../ must fail with LPError code 1 and write nothing next to the
        // output folder.
        refused.assertError(error -> error instanceof LPError && ((LPError) error).code == 1);
        assertFalse(new File(out.getParentFile(), "evil.txt").exists());
    }

    @Test
    public void dispatchAsyncRunsInTheBackgroundThenOnTheMainThread() {
        // The first entry is the thread that ran runInBackground and the second the one that ran
        // runInMain.
        List<Thread> threads = new ArrayList<>();
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {
                threads.add(Thread.currentThread());
            }

            @Override
            public void runInMain() {
                threads.add(Thread.currentThread());
            }
        });
        // Idling the main looper repeatedly lets the posted runInMain run once the background part
        // finishes; the loop stops at two entries or after five seconds, after which a missing
        // entry fails the asserts.
        for (long end = System.currentTimeMillis() + 5000; threads.size() < 2 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
        }
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
    }

    /** Packs all.json (quotes as '), pulls its chat into a segment and starts the engine on it. */
    private void start(String allJson) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        // Single quotes are turned into double quotes here, so no value in the test JSON may
        // itself contain a single quote.
        entries.put("all.json", allJson.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        File dir = folder.newFolder();
        PBRoomData data = Observable.<PBRoomData>create(new UnzipSignalTask(write("pb.tar.gz", entries), dir)::unZipSignal).blockingFirst();
        // Preparing already sends position 0, which the first until after start reads, so the
        // listener is set before preparation.
        engine.setOnSignalListener(new SAEngine.OnSignalListener() {
            @Override
            public void onSignalRecv(SAEngine saEngine, List<? extends Signal> signals) {
                // Deliveries without a type are recorded with an empty type, giving lines such as
                // =presenter_change@2.
                onSignalRecv(saEngine, signals, "");
            }

            @Override
            public void onSignalRecv(SAEngine saEngine, List<? extends Signal> signals, String type) {
                // Each delivery becomes one line: the type, =, then message_type@offset for each
                // signal joined by commas; an empty list gives just the type and =.
                sent.add(type + "=" + signals.stream().map(signal -> signal.getMessageType() + "@" + signal.getOffsetTimeStamp())
                        .collect(Collectors.joining(",")));
            }
        });
        // blockingFirst waits until preparation emits, so on return the engine holds the package.
        new PrepareSignalTask(engine, dir.getPath()).getPrepareSignalTaskObserver(data).blockingFirst();
    }

    private String write(String name, Map<String, byte[]> entries) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Files.write truncates, so writing the same name twice replaces the earlier archive in
        // the folder's root.
        Files.write(file.toPath(), BjyRoutes.pack(entries));
        return file.getPath();
    }

    private String next() throws InterruptedException {
        // Waits up to five seconds; a timeout fails the test as nothing sent instead of returning
        // null.
        String delivery = sent.poll(5, TimeUnit.SECONDS);
        if (delivery == null) {
            throw new AssertionError("nothing sent");
        }
        return delivery;
    }

    /** The deliveries up to the next of that type. */
    private List<String> until(String type) throws InterruptedException {
        // At least one delivery is read, and the first whose line starts with the type and = ends
        // the list and is included; for example, until("message_list") over doc_list=…, =…,
        // message_list=… returns all three.
        List<String> deliveries = new ArrayList<>();
        do {
            deliveries.add(next());
        } while (!deliveries.get(deliveries.size() - 1).startsWith(type + "="));
        return deliveries;
    }

    /**
     * Deliveries before the match are discarded and lost to later reads.
     */
    private String nextMatching(String prefix) throws InterruptedException {
        String delivery;
        do {
            delivery = next();
        } while (!delivery.startsWith(prefix));
        return delivery;
    }
}
