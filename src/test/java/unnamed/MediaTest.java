/*
 * Tests the media source base, seek and chunk helpers, and period tracking on LiteMixerChannel.
 * CountingSource counts BaseMediaSource's hooks as callers prepare, enable, disable and release
 * it, and Caller records the timelines delivered to it. Other tests check listener removal from
 * event dispatchers, ConstantBitrateSeekMap's block-to-time arithmetic, the next chunk index,
 * updatePeriods and findMatchingPeriod, and PlayerState's thread check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media source base, constant-bitrate seeking, the chunk index and period tracking. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /** A source as a caller would write it, counting its hooks. */
    static class CountingSource extends BaseMediaSource {
        /**
         * Each counter is raised by its hook, so a test can tell how often the base class called
         * it.
         */
        int prepared, enabled, disabled, released;

        @Override public MediaSourceInstance getMediaItem() { return null; }
        @Override public void prepareSourceInternal(SourceOptions options) { prepared++; }
        @Override public void maybeThrowError() { }
        @Override public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) { return null; }
        @Override public void releasePeriod(MediaPeriod mediaPeriod) { }
        @Override public void releaseSourceInternal() { released++; }
        @Override public void disposeMediaPeriod(MediaSourceInstance instance) { }
        @Override public void onEnabled() { enabled++; }
        @Override public void onDisabled() { disabled++; }
    }

    /** A caller that records the timelines it is given. */
    static class Caller implements SourceInfoListener {
        final List<Timeline> timelines = new ArrayList<>();

        @Override
        public void onSourceInfoRefreshed(BaseMediaSource source, Timeline timeline) {
            timelines.add(timeline);
        }
    }

    @Test
    public void mediaSourceTracksItsCallers() {
        CountingSource source = new CountingSource();
        Caller first = new Caller(), second = new Caller(), third = new Caller();
        // The first caller prepares the source once and is put in enabledListeners, yet onEnabled
        // has not run.
        source.prepareSource(first, null, null);
        assertEquals(1, source.prepared);
        assertEquals(0, source.enabled);
        assertTrue(source.enabledListeners.contains(first));

        source.prepareSource(second, null, null);
        // No timeline exists yet, so a caller added now receives nothing.
        assertTrue(second.timelines.isEmpty());
        Timeline timeline = new Timeline(new PeriodPosition("p", 0));
        // A refresh is delivered to every caller prepared so far.
        source.refreshSourceInfo(timeline);
        assertEquals(List.of(timeline), first.timelines);
        assertEquals(List.of(timeline), second.timelines);
        source.prepareSource(third, null, null);
        // A caller prepared after a refresh is handed the current timeline at once.
        assertEquals(List.of(timeline), third.timelines);

        source.disable(first);
        source.disable(third);
        // After disabling the first and third callers onDisabled has run once, and enabling the
        // second then runs onEnabled once.
        assertEquals(1, source.disabled);
        source.enable(second);
        assertEquals(1, source.enabled);

        source.releaseSource(first);
        source.releaseSource(second);
        // Releasing the enabled second caller also disables it, raising the count to 2.
        assertEquals(2, source.disabled);
        source.releaseSource(third);
        // Only the last release runs releaseSourceInternal, and it clears the looper and the
        // timeline.
        assertEquals(1, source.released);
        assertNull(source.looper);
        assertNull(source.timeline);
    }

    @Test
    public void prepareFromAnotherLooperFails() throws Exception {
        CountingSource source = new CountingSource();
        source.prepareSource(new Caller(), null, null);
        // assertThrows returns the exception it caught, so the task's result carries what the
        // other thread saw.
        FutureTask<Throwable> other = new FutureTask<>(() -> assertThrows(IllegalArgumentException.class,
                () -> source.prepareSource(new Caller(), null, null)));
        HandlerThread thread = new HandlerThread("other");
        thread.start();
        // The task runs on a thread with its own looper, unlike the one the source was first
        // prepared on.
        new Handler(thread.getLooper()).post(other);
        assertTrue(other.get() instanceof IllegalArgumentException);
        thread.quit();
    }

    @Test
    public void removingAListenerRemovesEveryRecordOfIt() {
        CountingSource source = new CountingSource();
        MediaEventListener media = new MediaEventListener() { };
        MediaEventListener otherMedia = new MediaEventListener() { };
        DrmEventListener drm = new DrmEventListener() { };
        // Records added through this dispatcher appear in source.mediaEventDispatcher's list, so
        // the two share one list.
        EventDispatcher shared = source.createEventDispatcher(null);
        shared.listenerAndHandlers.add(new MediaEventRecord(media));
        shared.listenerAndHandlers.add(new MediaEventRecord(otherMedia));
        // The same listener registered twice: removal must drop both records, not just the first.
        shared.listenerAndHandlers.add(new MediaEventRecord(media));
        source.drmEventDispatcher.listenerAndHandlers.add(new DrmListenerRecord(drm));
        source.drmEventDispatcher.listenerAndHandlers.add(new DrmListenerRecord(drm));

        source.removeEventListener(media);
        source.removeDrmEventListener(drm);
        assertEquals(1, source.mediaEventDispatcher.listenerAndHandlers.size());
        assertSame(otherMedia, ((MediaEventRecord) source.mediaEventDispatcher.listenerAndHandlers.get(0)).listener);
        assertTrue(source.drmEventDispatcher.listenerAndHandlers.isEmpty());
    }

    @Test
    public void constantBitrateSeekMap() {
        // 50 whole blocks of 100 bytes and a partial one, from byte 20.
        ConstantBitrateSeekMap map = new ConstantBitrateSeekMap(new StreamFormat(100, 44100), 1024, 20, 20 + 5050);
        assertEquals(50, map.frameCount);
        // Each block is 1024 samples at 44100 Hz, so block 44 starts at 45056 / 44100 s, 1021678
        // µs after truncation.
        assertEquals(1021678, map.toTimeUs(44));
        // The duration ends at block 50, the end of the last whole block; the partial block is not
        // counted.
        assertEquals(map.toTimeUs(50), map.getDurationUs());

        // A time 100 µs into block 44 is bracketed by that block's start, at byte 20 + 44 × 100,
        // and the next one's.
        SeekPoints between = map.getSeekPoints(1021678 + 100);
        assertEquals(1021678, between.first.timeUs);
        assertEquals(20 + 4400, between.first.position);
        assertEquals(map.toTimeUs(45), between.second.timeUs);
        assertEquals(20 + 4500, between.second.position);

        // A time past the end clamps to block 49, the last whole one, and both points are the same
        // object.
        SeekPoints last = map.getSeekPoints(Long.MAX_VALUE / 44100);
        assertSame(last.first, last.second);
        assertEquals(20 + 4900, last.first.position);
    }

    @Test
    public void nextChunkIndex() {
        assertEquals(6, chunk(5).getNextChunkIndex());
        // -1 stays -1 rather than becoming 0; any other index is followed by index + 1.
        assertEquals(-1, chunk(-1).getNextChunkIndex());
    }

    static MediaChunkBase chunk(long index) {
        // Only isLoadCompleted is abstract here; the other arguments don't affect the index.
        return new MediaChunkBase(null, null, new TrackFormat() { }, 0, null, 0, 1, index) {
            @Override
            public boolean isLoadCompleted() {
                return false;
            }
        };
    }

    @Test
    public void updatePeriodsKeepsFoundIdsFallsBackAndDropsTheRest() {
        // The two middle -1 values mark these as content periods, not ads.
        MediaPeriodId inNew = new MediaPeriodId("a", -1, -1, 0);
        MediaPeriodId inOld = new MediaPeriodId("b", -1, -1, 0);
        MediaPeriodId gone = new MediaPeriodId("c", -1, -1, 0);
        Timeline old = new Timeline(new PeriodPosition("b", 0));
        Timeline fresh = new Timeline(new PeriodPosition("a", 0));
        // A fresh tracker; only its period fields are used.
        LiteMixerChannel tracker = new LiteMixerChannel(new PeriodPosition(null, 0));
        ListBuilder previous = new ListBuilder(1);
        previous.put(inOld, old);
        tracker.periodMap = previous.build();

        // No candidates: the reading, playing and loading ids, equal ones once.
        tracker.sounds = inNew;
        // Equal to inNew but a different object, so it must be counted once.
        tracker.mixer = new MediaPeriodId("a", -1, -1, 0);
        tracker.executor = inOld;
        tracker.updatePeriods(fresh);
        // inNew is found in the new timeline and maps to it, while inOld, missing from it, keeps
        // the timeline from the previous map.
        assertEquals(Map.of(inNew, fresh, inOld, old), tracker.periodMap);

        tracker.candidates = new ArrayPeriodList(gone, inNew);
        tracker.executor = inOld;
        tracker.updatePeriods(fresh);
        // With candidates, gone is in neither timeline and is dropped; the order is inNew, then
        // inOld.
        assertEquals(List.of(inNew, inOld), List.copyOf(((Map) tracker.periodMap).keySet()));
        assertSame(old, ((CompactMap) tracker.periodMap).get(inOld));
    }

    @Test
    public void findMatchingPeriodForContentAndAds() {
        // Ad groups at 2 s and 5 s; content at 3 s is before the group at index 1.
        Timeline timeline = new Timeline(new PeriodPosition("p", 0, 2_000_000, 5_000_000));
        MediaPeriodId content = new MediaPeriodId("p", -1, -1, 1);
        MediaPeriodId ad = new MediaPeriodId("p", 1, 2, -1);
        PeriodList active = new ArrayPeriodList(new MediaPeriodId("p", -1, -1, 0), content, ad);
        PeriodPosition scratch = new PeriodPosition(null, 0);

        PlayerState playingContent = new PlayerState(new PlaybackInfo(timeline, content, 3_000_000));
        // Content playing at 3 s, before the ad group at index 1, matches the content id from the
        // list.
        assertSame(content, LiteMixerChannel.findMatchingPeriod(playingContent, active, null, scratch));
        PlayerState playingAd = new PlayerState(new PlaybackInfo(timeline, new MediaPeriodId("p", 1, 2, -1), 0));
        // A distinct but equal ad id matches, and the list's own object is returned.
        assertSame(ad, LiteMixerChannel.findMatchingPeriod(playingAd, active, null, scratch));

        // The playing period counts only when no active ids are given.
        assertSame(content, LiteMixerChannel.findMatchingPeriod(playingContent, ArrayPeriodList.EMPTY, content, scratch));
        // The playing period only counts when it matches the playback, and this ad id does not.
        assertNull(LiteMixerChannel.findMatchingPeriod(playingContent, ArrayPeriodList.EMPTY, ad, scratch));
        // With a non-empty list the playing period is ignored, even though it matches.
        assertNull(LiteMixerChannel.findMatchingPeriod(playingContent, new ArrayPeriodList(ad), content, scratch));
    }

    @Test
    public void playerStateRefusesOtherThreads() throws Exception {
        PlayerState state = new PlayerState(new PlaybackInfo(new Timeline(), null, 0));
        // Called on the test thread, which built the state, so it passes.
        state.verifyApplicationThread();
        FutureTask<Throwable> other = new FutureTask<>(() -> assertThrows(IllegalStateException.class, state::verifyApplicationThread));
        new Thread(other).start();
        assertTrue(other.get() instanceof IllegalStateException);
    }
}
