/*
 * Unit tests under Robolectric for several app helpers: parsing of key event replies, a cursor
 * filter for search suggestions backed by a local content provider, a segment list that unlinks
 * cleaned segments unless pointers hold them, and a bridge that turns a callback-style service
 * into a Kotlin suspending call. Each test drives its class through public entry points and checks
 * outcomes only. The Suggestions provider and the Segment subclass are minimal concrete
 * collaborators defined here for those tests.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchableInfo;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Filter;

import az.nurlukargo.zebra.MainActivity;

import java.util.*;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class OtherPartsTest {
    @Test
    public void keyEventReplyTellsWhetherItWasHandled() throws Exception {
        List<Boolean> handled = new ArrayList<>();
        // The reply under test is reached through two MultiCallback wrappers, each given 2, and
        // the innermost target only records each handled flag.
        MultiCallback reply = new MultiCallback(2, new MultiCallback(2, (KeyEventResponse)handled::add));
        reply.reply(new JSONObject().put("handled", true));
        reply.reply(new JSONObject().put("handled", false));
        // Only a boolean true under "handled" counts as handled; false, a null reply and the
        // string "maybe" each record false.
        reply.reply(null);
        reply.reply(new JSONObject().put("handled", "maybe"));
        assertEquals(List.of(true, false, false, false), handled);
    }

    /**
     * Minimal provider, registered below under the authority az.suggest. It records every queried
     * URI, throws when the last path segment is "boom", and otherwise returns one row with an _id
     * column.
     */
    public static class Suggestions extends ContentProvider {
        /**
         * This list is static because queries reach the provider instance created by Robolectric
         * through the content resolver, and the test holds no reference to that instance.
         */
        static List<Uri> queried = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            queried.add(uri);
            if (uri.getLastPathSegment().equals("boom")) {
                throw new IllegalStateException("provider failed");
            }
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
            cursor.addRow(new Object[] { 1 });
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Filters as a list does (work thread, then main thread) and returns the count. */
    static int filter(Filter filter, String constraint) throws InterruptedException {
        // The count starts at -1 so the wait below can tell "no result yet" apart from a real
        // count of 0.
        int[] count = { -1 };
        filter.filter(constraint, found -> count[0] = found);
        // Filter runs its filtering on a worker thread and posts the results to the main looper,
        // which Robolectric runs only when it is idled. The loop therefore sleeps and idles until
        // the listener fires, and gives up after about 5 s (500 × 10 ms), in which case it returns
        // -1.
        for (int i = 0; i < 500 && count[0] < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count[0];
    }

    @Test
    public void suggestionsAreQueriedWhileTheSearchViewIsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reports a visible window without being attached to one; the test later hides the view
        // with setVisibility(GONE).
        View searchView = new View(context) {
            @Override public int getWindowVisibility() { return VISIBLE; }
        };
        Robolectric.setupContentProvider(Suggestions.class, "az.suggest");
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.label, "@android:string/search_go")
                .addAttribute(android.R.attr.searchSuggestAuthority, "az.suggest").build();
        SearchableInfo searchable = ReflectionHelpers.callConstructor(SearchableInfo.class, ClassParameter.from(Context.class, context),
                ClassParameter.from(AttributeSet.class, attributes), ClassParameter.from(ComponentName.class, new ComponentName(context, MainActivity.class)));
        CursorFilter filter = new CursorFilter();
        filter.adapter = new SuggestionsCursorAdapter(searchView, searchable);

        // The provider returns one row, so filtering "tc52" gives a count of 1.
        assertEquals(1, filter(filter, "tc52"));
        assertEquals(Uri.parse("content://az.suggest/search_suggest_query/tc52"), Suggestions.queried.get(0));
        Cursor shown = filter.adapter.cursor;
        // Turning a result into text is expected to give the cursor's own toString.
        assertEquals(shown.toString(), filter.convertResultToString(shown));
        // A provider that throws must give an empty result (a count of 0) rather than pass the
        // exception on.
        assertEquals(0, filter(filter, "boom"));
        searchView.setVisibility(View.GONE);
        // Once the view is hidden, filtering returns 0 without a query. The query count stays at
        // two (tc52 and boom), and the cursor shown earlier is kept rather than replaced.
        assertEquals(0, filter(filter, "tc52"));
        assertEquals(2, Suggestions.queried.size());
        assertSame(shown, filter.adapter.cursor);
    }

    /**
     * Concrete segment with two slots. Cleaning a slot only reports it through onSlotCleaned, so a
     * segment is fully cleaned after both indices 0 and 1.
     */
    static final class Segment extends RefCountedSegment {
        Segment(Segment prev, int pointers) { super(0, prev, pointers); }
        @Override public int segmentSize() { return 2; }
        @Override public void cleanSlot(int index, ExecutionContext context) { onSlotCleaned(); }
    }

    @Test
    public void cleanedSegmentWithoutPointersLeavesItsList() {
        Segment head = new Segment(null, 0);
        Segment middle = new Segment(head, 0);
        Segment tail = new Segment(middle, 0);
        // With zero pointers, cleaning the first of the two slots leaves middle linked; cleaning
        // the second unlinks it, so head then points straight at tail.
        middle.cleanSlot(0, null);
        assertSame(middle, head.getNext());
        middle.cleanSlot(1, null);
        assertSame(tail, head.getNext());
    }

    @Test
    public void pointersKeepACleanedSegmentAndTheTailStays() {
        Segment head = new Segment(null, 0);
        // This segment starts with one pointer, so cleaning both of its slots below leaves it in
        // the list.
        Segment held = new Segment(head, 1);
        Segment tail = new Segment(held, 0);
        held.cleanSlot(0, null);
        held.cleanSlot(1, null);
        assertSame(held, head.getNext());
        // Trace: the count goes from 1 to 2 on increment. The first decrement leaves 1 and returns
        // false; the second reaches 0 and returns true. After that, an increment is refused,
        // because the count has reached zero on a fully cleaned segment.
        assertTrue(held.tryIncrementPointers());
        assertFalse(held.decrementPointers());
        assertTrue(held.decrementPointers());
        assertFalse(held.tryIncrementPointers());
        // remove() then unlinks held explicitly.
        held.remove();
        // Even with both slots cleaned and no pointers, the last segment is not unlinked, so
        // head's next is tail.
        tail.cleanSlot(0, null);
        tail.cleanSlot(1, null);
        assertSame(tail, head.getNext());
    }

    @Test
    public void invokeSuspendsUntilPerformReturns() throws Exception {
        // The service resumes the continuation from another thread and returns
        // COROUTINE_SUSPENDED, the Kotlin signal that the call will complete later.
        Service service = (config, headers, callback, continuation) -> {
            new Thread(() -> continuation.resumeWith("performed")).start();
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        };
        SuspendInvocation invocation = new SuspendInvocation(service, new Config() {}, Map.of(), new Callback() {});
        // runBlocking holds the test thread until the suspended invoke resumes, so the value
        // asserted here is the one passed to resumeWith.
        assertEquals("performed", BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> invocation.invoke(continuation)));
    }
}
