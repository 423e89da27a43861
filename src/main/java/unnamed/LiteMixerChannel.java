/*
 * Answers method-channel calls that run a PCM audio mixer: decoded asset samples are cached per
 * asset name, voices and silence markers are queued to the mixer, and the mixer's history ring and
 * output clock are read back. The same class also holds helpers for tint color lookups by drawable
 * id, media period bookkeeping across timelines and slider drawables. Its Object fields hold
 * different types depending on the constructor used, and each method casts them to the types it
 * needs. A method therefore only works on an instance built by the constructor that stored those
 * types.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioFormat;
import android.media.AudioTimestamp;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import innvox.lite.R;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Method channel handler for the lite mixer. */
public final class LiteMixerChannel implements MethodChannelHandler {
    /**
     * Marker object queued by the silence call in place of a voice.
     */
    public static final Object SILENCE = new Object();

    public final Object context;

    public Object candidates;
    public Object periodMap;
    public Object executor;
    public Object sounds;

    /**
     * Current AudioMixer for channel calls: null until open and after close.
     */
    public Object mixer;

    @Override
    public void handleMethodCall(MethodCall call, MethodResult result) {
        switch (call.method) {
            case "open" -> {
                // An already open mixer is closed before the new one replaces it.
                if (mixer != null) {
                    ((AudioMixer) mixer).close();
                }
                AudioMixer audioMixer = new AudioMixer();
                // The worker is started before the mixer is published, and the reply reports
                // 44100, the only sample rate decodeAudioAsset accepts.
                audioMixer.worker.start();
                mixer = audioMixer;
                result.success(44100);
            }
            case "load" -> {
                String asset = (String) call.argument("asset");
                // Only the cache is checked, so two loads of the same asset before the first
                // finishes both queue a LoadTask; the single-thread executor runs them one after
                // another.
                if (!((ConcurrentHashMap) sounds).containsKey(asset)) {
                    ((ExecutorService) executor).execute(new LoadTask(this, asset, result, 1));
                } else {
                    // Already cached assets are answered at once without decoding again.
                    result.success(null);
                }
            }
            case "play" -> {
                AudioMixer audioMixer = (AudioMixer) mixer;

                String asset = (String) call.argument("asset");
                short[] pcm = (short[]) ((ConcurrentHashMap) sounds).get(asset);

                // A missing mixer is reported first; the message is "not loaded" only when the
                // mixer is open but the asset has no cached samples.
                if (audioMixer == null || pcm == null) {
                    result.error(
                            "play",
                            asset + ": " + (audioMixer != null ? "not loaded" : "mixer is not open"),
                            /* details */ null
                    );
                    break;
                }

                int length = ((Number) call.argument("frames")).intValue();
                // A frames value of zero or less plays the whole clip; otherwise it is capped at
                // the clip length.
                length = length > 0 ? Math.min(length, pcm.length) : pcm.length;

                // A fade applies only when playback stops before the clip ends, and is at most
                // half the played length: a 10000-sample clip with frames 4000 gives length 4000
                // and fade 2000, while frames 20000 gives length 10000 and fade 0.
                int fade = length >= pcm.length ? 0 : Math.min(length / 2, 3528);

                // frame is the absolute mixer frame at which the voice should start.
                long offset = ((Number) call.argument("frame")).longValue();
                audioMixer.queue.add(new MixerVoice(pcm, offset, length, fade));
                result.success(null);
            }
            case "silence" -> {
                // Without an open mixer the call still succeeds and does nothing.
                if (mixer != null) {
                    ((AudioMixer) mixer).queue.add(SILENCE);
                }
                result.success(null);
            }
            case "drain" -> {
                AudioMixer audioMixer = (AudioMixer) mixer;
                if (audioMixer == null) {
                    result.error("closed", "mixer is not open", /* details */ null);
                    break;
                }

                // Returns at most the last 172872 frames of the 176400-frame history ring.
                long until = audioMixer.historyEnd;
                // Starts at the first undrained frame unless that is older than the window:
                // historyEnd 200000 with drainedUntil 0 gives from 27128 and count 172872, while
                // historyEnd 12000 with drainedUntil 10000 gives from 10000 and count 2000.
                long from = Math.max(audioMixer.drainedUntil, until - 172872L);
                int count = (int) (until - from);

                float[] pcm = new float[count];
                for (int i = 0; i < count; i++) {
                    // Absolute frame numbers wrap into the ring by modulo, so frame 180000 reads
                    // slot 3600.
                    pcm[i] = audioMixer.history[(int) ((from + i) % 176400L)];
                }
                // Advancing drainedUntil makes the next drain return only frames mixed after this
                // one; frames skipped by the window limit are never returned.
                audioMixer.drainedUntil = until;
                result.success(MapUtil.mapOf(
                        new KeyValue("frame", from),
                        new KeyValue("pcm", pcm)
                ));
            }
            case "clock" -> {
                AudioMixer audioMixer = (AudioMixer) mixer;
                if (audioMixer == null) {
                    result.error("closed", "mixer is not open", /* details */ null);
                    break;
                }

                AudioTimestamp timestamp = new AudioTimestamp();
                // When getTimestamp reports false, the reply carries frame -1 and ageNs 0;
                // otherwise ageNs is the time elapsed since the timestamp was taken.
                boolean read = audioMixer.track.getTimestamp(timestamp);

                result.success(MapUtil.mapOf(
                        new KeyValue("written", audioMixer.written),
                        new KeyValue("frame", read ? timestamp.framePosition : -1L),
                        new KeyValue("ageNs", read ? System.nanoTime() - timestamp.nanoTime : 0L),
                        new KeyValue("late", audioMixer.lateCount.get()),
                        new KeyValue("underruns", audioMixer.track.getUnderrunCount())
                ));
            }
            case "close" -> {
                if (mixer != null) {
                    ((AudioMixer) mixer).close();
                    mixer = null;
                }
                ((ConcurrentHashMap) sounds).clear();
                result.success(null);
            }
            default -> result.notImplemented();
        }
    }

    /**
     * Maps a period id to the new timeline if that timeline still contains its period; otherwise
     * it keeps the timeline the id was mapped to in periodMap, and drops the id if it had none. A
     * null id is ignored.
     */
    public void addPeriodIfAvailable(
            ListBuilder builder,
            MediaPeriodId mediaPeriodId,
            Timeline timeline
    ) {
        if (mediaPeriodId == null) {
            return;
        }

        if (timeline.getIndexOfPeriod(mediaPeriodId.periodUid) != -1) {
            builder.put(mediaPeriodId, timeline);
        } else {
            Timeline correspondingTimeline = (Timeline) ((CompactMap) this.periodMap).get(mediaPeriodId);
            if (correspondingTimeline != null) {
                builder.put(mediaPeriodId, correspondingTimeline);
            }
        }
    }

    /** Decodes an audio asset to mono 16-bit PCM at 44100 Hz. */
    public short[] decodeAudioAsset(String fileName) throws IOException {
        // The file name is resolved under the package asset folder through the loader before the
        // descriptor is opened.
        String assetPath = AppContainer.getInstance().loader.lookupKeyForAsset("packages/innvox_lite/assets/".concat(fileName));
        AssetFileDescriptor descriptor = ((Context) this.context).getAssets().openFd(assetPath);
        MediaExtractor extractor = new MediaExtractor();

        // The descriptor is closed on both paths. On failure, the extractor is released,
        // closeFinally receives the original exception and the original exception is rethrown.
        try {
            extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                extractor.release();
                Closeables.closeFinally(descriptor, e);
            }
        }

        // On success the descriptor is closed here; the extractor stays open and is released in
        // the finally below.
        descriptor.close();

        MediaCodec codec = null;
        try {
            Integer trackIndex = null;
            // Picks the first track whose MIME type starts with audio/; any other track is
            // skipped, and a file with no audio track fails.
            Iterator<Integer> tracks = StdlibUtils.until(0, extractor.getTrackCount()).iterator();
            while (((IntRangeIterator) tracks).hasMore) {
                Integer track = tracks.next();
                String mime = extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    trackIndex = track;
                    break;
                }
            }
            if (trackIndex == null) {
                throw new IllegalStateException("no audio track");
            }

            MediaFormat format = extractor.getTrackFormat(trackIndex);

            extractor.selectTrack(trackIndex);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            // Rate and channel count start from the track format and are replaced if the decoder
            // reports an output format; output is read as 16-bit until that report says float.
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            boolean floatFormat = false;

            int pos = 0;
            // Initial capacity of 88200 samples, grown on demand.
            short[] pcm = new short[88200];

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean extracted = false;

            while (true) {
                if (!extracted) {
                    // Input is fed until the extractor runs dry, then one end-of-stream buffer is
                    // queued; both dequeue calls wait up to 10000 microseconds, and a busy codec
                    // just skips a turn.
                    int index = codec.dequeueInputBuffer(10000L);
                    if (index >= 0) {
                        ByteBuffer input = codec.getInputBuffer(index);

                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            extracted = true;
                        } else {
                            codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                int index = codec.dequeueOutputBuffer(info, 10000L);
                // A format change only updates the decoding parameters; continue skips output
                // handling for this turn.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    rate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    floatFormat = outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) && outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT;
                    continue;
                }

                // Other negative codes, such as try-again-later, fall through and the loop polls
                // again.
                if (index >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    if (output != null && info.size > 0) {
                        ((Buffer) output).position(info.offset).limit(info.offset + info.size);

                        // The slice starts at info.offset, so reads begin at the first valid byte.
                        ByteBuffer pcmBuffer = output.slice().order(ByteOrder.LITTLE_ENDIAN);
                        // Bytes per frame is channels times 2 for 16-bit or 4 for float: 4096
                        // bytes of 16-bit stereo give 1024 frames.
                        int frames = info.size / (channels * (floatFormat ? 4 : 2));
                        int needed = pos + frames;

                        if (needed > pcm.length) {
                            // Capacity at least doubles, so repeated appends stay amortized
                            // linear.
                            pcm = Arrays.copyOf(pcm, Math.max(pcm.length * 2, needed));
                        }

                        // Downmix all channels to one 16-bit sample per frame.
                        for (int i = 0; i < frames; i++) {
                            float sum = 0f;
                            for (int c = 0; c < channels; c++) {
                                sum += floatFormat ? pcmBuffer.getFloat() * Short.MAX_VALUE : pcmBuffer.getShort();
                            }
                            // Averages all channels and clamps to the 16-bit range: 16-bit stereo
                            // samples 30000 and 10000 give 20000, and float samples 1.0 and 1.0
                            // give 32767.
                            pcm[pos++] = (short) StdlibUtils.coerceIn((int) (sum / channels), Short.MIN_VALUE, Short.MAX_VALUE);
                        }
                    }

                    // Each output buffer goes back to the codec without rendering, whether or not
                    // it held data.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // The rate is checked only after the whole file has decoded; a clip at any
                        // other rate fails instead of being resampled.
                        if (rate != 44100) {
                            throw new IllegalStateException("sample rate " + rate + ", want " + 44100);
                        }

                        // The result is trimmed to the samples actually written.
                        return Arrays.copyOf(pcm, pos);
                    }
                }
            }
        } finally {
            // codec is null if decoding failed before the decoder was created; in that case only
            // the extractor is released.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Returns the tint list for a drawable id, first from fixed cases and then by membership in
     * the id arrays held in candidates, sounds and mixer, so lookups past the switch need the
     * no-argument constructor; unknown ids give null.
     */
    public ColorStateList resolveColorStateList(Context context, int drawableId) {
        switch (drawableId) {
            case 2131165204:
                return ColorResources.getColorStateList(context, R.color.tint_edittext);
            case 2131165250:
                return ColorResources.getColorStateList(context, R.color.tint_switch_track);
            case 2131165249: {
                // Switch thumb colors are listed as disabled, checked and default in that order,
                // since a ColorStateList picks the first state set that matches.
                int[][] states = new int[3][];
                int[] stateColors = new int[3];
                ColorStateList primaryList = ThemeColors.resolveColorStateList(context, R.attr.colorSwitchThumbNormal);
                // When the theme's thumb color is itself stateful, its disabled and default colors
                // are reused; otherwise both are resolved from the attribute directly, and checked
                // always uses colorControlActivated.
                if (primaryList != null && primaryList.isStateful()) {
                    states[0] = ThemeColors.DISABLED_STATES;
                    stateColors[0] = primaryList.getColorForState(states[0], 0);
                    states[1] = ThemeColors.CHECKED_STATES;
                    stateColors[1] = ThemeColors.resolveColor(context, R.attr.colorControlActivated);
                    states[2] = ThemeColors.DEFAULT_STATES;
                    stateColors[2] = primaryList.getDefaultColor();
                } else {
                    states[0] = ThemeColors.DISABLED_STATES;
                    stateColors[0] = ThemeColors.resolveDisabledColor(context, R.attr.colorSwitchThumbNormal);
                    states[1] = ThemeColors.CHECKED_STATES;
                    stateColors[1] = ThemeColors.resolveColor(context, R.attr.colorControlActivated);
                    states[2] = ThemeColors.DEFAULT_STATES;
                    stateColors[2] = ThemeColors.resolveColor(context, R.attr.colorSwitchThumbNormal);
                }
                return new ColorStateList(states, stateColors);
            }
            case 2131165192:
                return buildColorStateList(context, ThemeColors.resolveColor(context, R.attr.colorButtonNormal));
            case 2131165186:
                return buildColorStateList(context, 0);
            case 2131165191:
                return buildColorStateList(context, ThemeColors.resolveColor(context, R.attr.colorAccent));
            case 2131165245:
            case 2131165246:
                return ColorResources.getColorStateList(context, R.color.tint_spinner);
            default:
                break;
        }

        if (containsId(drawableId, (int[]) candidates)) {
            return ThemeColors.resolveColorStateList(context, R.attr.colorControlNormal);
        }
        if (containsId(drawableId, (int[]) sounds)) {
            return ColorResources.getColorStateList(context, R.color.tint_default);
        }

        if (containsId(drawableId, (int[]) mixer)) {
            return ColorResources.getColorStateList(context, R.color.tint_checkable);
        }

        if (drawableId == 2131165242) {
            return ColorResources.getColorStateList(context, R.color.tint_seek_thumb);
        }

        return null;
    }

    /**
     * Rebuilds periodMap from the active ids. When candidates is empty, the ids in sounds, mixer
     * and executor are each added once, skipping any that equal an earlier one; otherwise every
     * candidate is added, then executor if it is not among them.
     */
    public void updatePeriods(Timeline timeline) {
        ListBuilder periodById = new ListBuilder(4);
        if (((PeriodList) this.candidates).isEmpty()) {
            addPeriodIfAvailable(periodById, (MediaPeriodId) this.sounds, timeline);
            if (!StdlibUtils.areEqual((MediaPeriodId) this.mixer, (MediaPeriodId) this.sounds)) {
                addPeriodIfAvailable(periodById, (MediaPeriodId) this.mixer, timeline);
            }

            if (!StdlibUtils.areEqual((MediaPeriodId) this.executor, (MediaPeriodId) this.sounds)
                    && !StdlibUtils.areEqual((MediaPeriodId) this.executor, (MediaPeriodId) this.mixer)) {
                addPeriodIfAvailable(periodById, (MediaPeriodId) this.executor, timeline);
            }
        } else {
            for (int i = 0; i < ((PeriodList) this.candidates).size(); i++) {
                MediaPeriodId periodId = (MediaPeriodId) ((PeriodList) this.candidates).get(i);
                addPeriodIfAvailable(periodById, periodId, timeline);
            }

            if (!((PeriodList) this.candidates).contains((MediaPeriodId) this.executor)) {
                addPeriodIfAvailable(periodById, (MediaPeriodId) this.executor, timeline);
            }
        }

        // periodMap is replaced only after all adds, so the fallback lookups in
        // addPeriodIfAvailable still read the previous map.
        this.periodMap = periodById.build();
    }

    /**
     * Fills the fields with the drawable id arrays that resolveColorStateList scans.
     */
    public LiteMixerChannel() {
        this.context = new int[] {2131165260, 2131165258, 2131165184};
        this.candidates = new int[] {2131165208, 2131165243, 2131165215, 2131165210, 2131165211, 2131165214, 2131165213};
        this.periodMap = new int[] {2131165257, 2131165259, 2131165201, 2131165253, 2131165254, 2131165255, 2131165256};
        this.executor = new int[] {2131165233, 2131165199, 2131165232};
        this.sounds = new int[] {2131165251, 2131165261};
        this.mixer = new int[] {2131165187, 2131165193, 2131165188, 2131165194};
    }

    /**
     * Registration comes last, after the main-thread handler, single-thread decode executor and
     * sample cache are set, so handleMethodCall always finds them.
     */
    public LiteMixerChannel(Context context, ChannelMessenger messenger) {
        this.context = context;
        MethodChannel channel = new MethodChannel(messenger, "innvox/lite-mixer");
        this.candidates = channel;

        this.periodMap = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        this.sounds = new ConcurrentHashMap<>();

        channel.setMethodCallHandler(this);
    }

    public LiteMixerChannel(CodecInfo codecInfo, MediaFormat mediaFormat, TrackFormat format, Surface surface, MediaCrypto crypto, AppContainer appContainer) {
        this.context = codecInfo;
        this.candidates = mediaFormat;
        this.periodMap = format;
        this.executor = surface;
        this.sounds = crypto;
        this.mixer = appContainer;
    }

    /**
     * Starts period tracking with an empty candidate list and an empty period map.
     */
    public LiteMixerChannel(PeriodPosition period) {
        this.context = period;
        this.candidates = ArrayPeriodList.EMPTY;
        this.periodMap = CompactMap.EMPTY;
    }

    /**
     * Linear scan; ids must not be null.
     */
    public static boolean containsId(int needle, int[] ids) {
        for (int id : ids) {
            if (id == needle) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null uid never matches, because periodUid.equals(null) is false; periodUid itself must be
     * non-null.
     */
    public static boolean matchesPeriod(MediaPeriodId mediaPeriodId, Object uid, boolean playingAd, int adGroupIndex, int adIndex, int nextAdGroupIndex) {
        Object periodUid = mediaPeriodId.periodUid;
        int periodAdGroupIndex = mediaPeriodId.adGroupIndex;

        if (!periodUid.equals(uid)) {
            return false;
        }

        // During an ad, the ad group and ad index must both match. Otherwise the id must not be an
        // ad (group -1) and its next ad group must equal nextAdGroupIndex.
        return (playingAd && periodAdGroupIndex == adGroupIndex && mediaPeriodId.adIndexInAdGroup == adIndex)
                || (!playingAd && periodAdGroupIndex == -1 && mediaPeriodId.nextAdGroupIndex == nextAdGroupIndex);
    }

    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();
        if (mode == null) {
            mode = DefaultTintMode.MODE;
        }
        PorterDuffColorFilter filter;
        // Filter creation is serialized on the DefaultTintMode class lock.
        synchronized (DefaultTintMode.class) {
            filter = DrawableProvider.createTintFilter(color, mode);
        }
        drawable.setColorFilter(filter);
    }

    /**
     * Pressed and focused both composite colorControlHighlight over the target color, and disabled
     * uses the disabled form of colorButtonNormal; because disabled is listed first, it wins over
     * pressed or focused.
     */
    public static ColorStateList buildColorStateList(Context context, int targetFgColor) {
        int highlightColor = ThemeColors.resolveColor(context, R.attr.colorControlHighlight);
        int disabledFgColor = ThemeColors.resolveDisabledColor(context, R.attr.colorButtonNormal);
        int pressedFgColor = ColorMath.compositeColors(highlightColor, targetFgColor);
        int focusedFgColor = ColorMath.compositeColors(highlightColor, targetFgColor);

        return new ColorStateList(
                new int[][] {ThemeColors.DISABLED_STATES, ThemeColors.PRESSED_STATES, ThemeColors.FOCUSED_STATES, ThemeColors.DEFAULT_STATES},
                new int[] {disabledFgColor, pressedFgColor, focusedFgColor, targetFgColor}
        );
    }

    public static MediaPeriodId findMatchingPeriod(
            PlayerState state,
            PeriodList activeMediaPeriodIds,
            MediaPeriodId currentPlayingPeriod,
            PeriodPosition period
    ) {
        Timeline currentTimeline = state.getCurrentTimeline();
        state.verifyApplicationThread();
        int currentPeriodIndex;
        // With an empty playback timeline the period index defaults to 0; the uid below is null
        // when the current timeline is empty.
        if (state.playbackInfo.timeline.isEmpty()) {
            currentPeriodIndex = 0;
        } else {
            PlaybackInfo playbackInfo = state.playbackInfo;
            currentPeriodIndex = playbackInfo.timeline.getIndexOfPeriod(playbackInfo.periodId.periodUid);
        }

        Object currentPlayingPeriodUid = currentTimeline.isEmpty() ? null : currentTimeline.getUidOfPeriod(currentPeriodIndex);
        // Outside ads, the next ad group is looked up at the current position inside the period,
        // which is the player position passed through MathUtils.msToUs minus
        // period.positionInWindowUs; while an ad plays or without a timeline it is -1.
        int nextAdGroupIndex =
                !state.isPlayingAd() && !currentTimeline.isEmpty()
                        ? currentTimeline.getPeriod(currentPeriodIndex, period, /* setIds= */ false)
                        .getAdGroupIndexAfterPositionUs(MathUtils.msToUs(state.getCurrentPosition()) - period.positionInWindowUs)
                        : -1;

        // The first active id that matches the state wins.
        for (int i = 0; i < activeMediaPeriodIds.size(); i++) {
            MediaPeriodId mediaPeriodId = (MediaPeriodId) activeMediaPeriodIds.get(i);
            if (matchesPeriod(mediaPeriodId, currentPlayingPeriodUid, state.isPlayingAd(), state.getCurrentAdGroupIndex(), state.getCurrentAdIndexInAdGroup(), nextAdGroupIndex)) {
                return mediaPeriodId;
            }
        }

        // If active ids exist but none matched, the last playing period is not consulted.
        if (!activeMediaPeriodIds.isEmpty()) {
            return null;
        }

        // No active periods reported: check the last playing period against the current state.
        if (currentPlayingPeriod == null) {
            return null; // No current period.
        }
        if (matchesPeriod(
                currentPlayingPeriod,
                currentPlayingPeriodUid,
                state.isPlayingAd(),
                state.getCurrentAdGroupIndex(),
                state.getCurrentAdIndexInAdGroup(),
                nextAdGroupIndex)) {
            return currentPlayingPeriod; // Current state matches playing.
        }

        // Current state does not match any active or playing media period.
        return null;
    }

    /**
     * Builds a three-layer slider from two drawables rendered at the square pixel size given by
     * sizeId.
     */
    public static LayerDrawable createSliderDrawable(DrawableProvider provider, Context context, int sizeId) {
        Resources res = context.getResources();
        int dimen = res.getDimensionPixelSize(sizeId);

        // 1. trackDrawable, plus a horizontally tiled copy
        Drawable trackDrawable = provider.getDrawable(context, R.drawable.slider_track);
        Drawable progressDrawable = provider.getDrawable(context, R.drawable.slider_progress);
        BitmapDrawable bgDrawable, dottedDrawable;
        // A bitmap drawable already sized dimen by dimen is reused as is; anything else is drawn
        // onto a new ARGB_8888 bitmap of that size.
        if (trackDrawable instanceof BitmapDrawable bitmapDrawable &&
                bitmapDrawable.getIntrinsicWidth() == dimen &&
                bitmapDrawable.getIntrinsicHeight() == dimen) {
            bgDrawable = bitmapDrawable;
            // A separate BitmapDrawable over the same bitmap lets the repeat tile mode apply to
            // the third layer without changing the background layer.
            dottedDrawable = new BitmapDrawable(bitmapDrawable.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            trackDrawable.setBounds(0, 0, dimen, dimen);
            trackDrawable.draw(canvas);
            bgDrawable = new BitmapDrawable(bitmap);
            dottedDrawable = new BitmapDrawable(bitmap);
        }
        dottedDrawable.setTileModeX(Shader.TileMode.REPEAT);

        // 2. progressDrawable
        BitmapDrawable progressBitmapDrawable;
        if (progressDrawable instanceof BitmapDrawable bitmapDrawable &&
                bitmapDrawable.getIntrinsicWidth() == dimen &&
                bitmapDrawable.getIntrinsicHeight() == dimen) {
            progressBitmapDrawable = bitmapDrawable;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            progressDrawable.setBounds(0, 0, dimen, dimen);
            progressDrawable.draw(canvas);
            progressBitmapDrawable = new BitmapDrawable(bitmap);
        }

        // 3. LayerDrawable with the bitmaps
        Drawable[] layers = {bgDrawable, progressBitmapDrawable, dottedDrawable};
        LayerDrawable drawable = new LayerDrawable(layers);

        // Layer 0 is the track background, layer 1 the progress bitmap tagged as secondary
        // progress, and layer 2 the tiled track copy tagged as progress.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }
}
