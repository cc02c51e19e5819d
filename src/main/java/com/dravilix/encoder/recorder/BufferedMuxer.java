/*
 * Wraps the native recorder for one stream: startMuxing configures and starts it, sendAudio and
 * sendVideo pass encoded samples through, and the on* methods receive its events and relay them to
 * the MuxCallback, mostly by posting onto the handler's thread. After onMuxStarted in mode 1, a
 * runnable polls the recorder's buffered duration every 500 ms and drops buffered frames when it
 * exceeds the configured limit. When adaptive bitrate is on, the poller and onBufferOverflow steer
 * the video bitrate between minBitrate and the starting bitrate by asking the callback to restart
 * the encoder. The time and bitrate fields below are the state they share, and onMuxStarted resets
 * them.
 */
package com.dravilix.encoder.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.valrirel.fangyan.core.shooting.jni.Parameters;
import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.utils.Log;
import com.dravilix.encoder.widget.MuxerCallbacks.MuxCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BufferedMuxer {

    private Context context;
    private RecorderJni recorder;
    private Handler handler;
    private MuxCallback callback;
    private EncoderParams params;
    /**
     * Set false on a successful start or start event and true on an error; it is only read in log
     * lines here.
     */
    private boolean hasError = false;
    /**
     * True from stopMuxing until the next startMuxing or onMuxFinished; toErrorCode uses it to map
     * native error 4.
     */
    private boolean isStopped = false;
    /**
     * -1 means no bitrate change since onMuxStarted; tryIncreaseBitrate will not raise until a
     * reduction or restore has set this.
     */
    private long lastAdjustTime = -1;
    /**
     * -1 means no raise yet; tryRestoreBitrate only reverts while this holds a real time.
     */
    private long lastRaiseTime = -1;
    /**
     * Refreshed whenever a polled buffer is above half the limit; tryRestoreBitrate and
     * onBufferOverflow compare it with lastRaiseTime.
     */
    private long lastBufferFullTime = 0;
    private long lastBufferSeventyTime = 0;
    /**
     * Refreshed whenever a polled buffer exceeds one third of the limit; tryIncreaseBitrate needs
     * it to be more than noBufferWaitMs old.
     */
    private long lastBufferHalfTime = 0;
    /**
     * Rate to fall back to when a raise is followed by a buffer above half within raiseWaitMs.
     */
    private int previousBitrate = -1;
    /**
     * Ceiling for every adjustment, taken from params.videoBitrate in startMuxing.
     */
    private int initialBitrate;
    private int currentBitrate;

    // 最后一次缓存的级别
    private int lastBufferLevel = -1;

    // 最后一次计算的上传速度
    private int uploadSpeedKb = 0;

    // 提高码率后在受干扰情况下再次提升码率的时间
    private int raiseWaitMs = 30000;

    /**
     * 无缓存情况下升码率的无缓存时间
     */
    private int noBufferWaitMs = 30000;

    /**
     * 上次判定缓存过多，降码率到再次检测缓存过多的穿透时间
     */
    private int overflowIntervalMs = 10000;

    // 最后一次缓冲区大小（毫秒）
    int bufferMs;

    // 缓存大小记录,记录5
    private int[] bufferHistory = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Incremented before each write, so the first sample after onMuxStarted lands in slot 1; slots
     * are chosen modulo 5.
     */
    private int bufferSampleIndex = 0;

    /**
     * 最少采样数
     */
    private final int minSampleCount = 3;

    /**
     * Three overflows must fall within this span (120 s) for checkAdjustResult to call for a
     * reduction.
     */
    private final int adjustWindowMs = 120000;

    private final int noSampleResult = -2;

    private final int insufficientSamplesResult = -1;

    private final int adjustNeededResult = 1;

    private final int maxReachedResult = -3;

    /**
     * elapsedRealtime of each overflow seen by the poller; cleared when onBufferOverflow reduces
     * the bitrate and at onMuxStarted.
     */
    private List<Long> overflowTimestamps = new ArrayList<Long>();

    LinkedList<Long> pendingTimestamps = new LinkedList<>();

    /**
     * Set by the poller at each overflow; onBufferOverflow acts only when at least
     * overflowIntervalMs has passed since it.
     */
    private long lastOverflowTime;

    /**
     * Keeps onMuxStarted from posting the poller a second time, which would double the polling
     * rate.
     */
    private boolean bufferCallbackActive;

    private Runnable bufferPoller = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before any early return below, so polling goes on even when
            // adaptive control is skipped.
            bufferMs = getBufferMs();
            Log.verbose("YfMuxer", "buffer ms:" + bufferMs + "," + bufferSampleIndex % 5);
            callback.onBufferHandleCallback(currentBitrate, bufferMs, -100);
            callback.onBufferMsCallback(bufferMs);
            // 继续吐出回调检查
            handler.postDelayed(this, 500);

            //如果超出则扔掉数据
            if (bufferMs > params.getBufferSecs() * 1000) {
                // With bufferSecs 4, any reading above 4000 ms records the time and has the
                // recorder drop its buffered frames.
                overflowTimestamps.add(SystemClock.elapsedRealtime());
                dropBufferedFrames();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBufferOverflow();
                    }
                });
                Log.d("YfMuxer", "onBufferOverflow~~~period:" + (SystemClock.elapsedRealtime() - lastOverflowTime));
                lastOverflowTime = SystemClock.elapsedRealtime();
            }

            if (!params.adaptiveBitrate) {
                return;
            }

            if (params.netReportInterval > 0) {
                // Warm-up: polls 1 to 19 return here, so adaptive checks begin on the 20th poll,
                // about 10 s after polling starts; stopBufferCallback resets the count.
                bufferTickCount++;
                if (bufferTickCount < 20) {
                    return;
                }

                //没有上传时功能不启用
                if (uploadSpeedKb <= 0) {
                    return;
                }
                //记录当前的bufferMs
                bufferSampleIndex++;
                // Only slots 0 to 4 are written, so the history holds the last five samples, about
                // 2.5 s of polls.
                bufferHistory[bufferSampleIndex % 5] = bufferMs;

                // With bufferSecs 4, a reading of 2800 ms or more refreshes all three times, above
                // 2000 ms the full and half times, and above 1333 ms only the half time.
                if (bufferMs >=
                        params.getBufferSecs() * 1000 * 7 / 10) {
                    //70%
                    Log.d("YfMuxer", "缓存过70%~");
                    lastBufferSeventyTime = SystemClock.elapsedRealtime();
                    lastBufferHalfTime = SystemClock.elapsedRealtime();
                    lastBufferFullTime = SystemClock.elapsedRealtime();
                } else if (bufferMs >
                        params.getBufferSecs() * 1000 / 2) {
                    //50%
                    Log.d("YfMuxer", "缓存过半~");
                    lastBufferFullTime = SystemClock.elapsedRealtime();
                    lastBufferHalfTime = SystemClock.elapsedRealtime();
                } else if (bufferMs >
                        params.getBufferSecs() * 1000 / 3) {
                    //30%
                    Log.d("YfMuxer", "缓存过30%~");
                    lastBufferHalfTime = SystemClock.elapsedRealtime();
                }

                //检测buffer
                if (tryRestoreBitrate(bufferMs)) {
                    // The steps run in order and stop at the first that changes the bitrate:
                    // revert a failed raise, then a 20% reduction, then a step up.
                    if (tryDecreaseBitrate(bufferMs)) {
                        tryIncreaseBitrate(bufferMs);
                    }
                }
            }
        }
    };

    private int bufferTickCount = 0;

    /**
     * new Handler() binds to the calling thread's Looper, so this must be built on a thread that
     * has one, and posted callbacks run there.
     */
    public BufferedMuxer(MuxCallback callback, Context context) {
        this.context = context;
        this.callback = callback;
        this.recorder = RecorderJni.getInstance();
        this.handler = new Handler();
    }

    /**
     * Returns true only when both setParameters_ and start_ succeed; a Throwable from either is
     * printed and yields false. Resets both initialBitrate and currentBitrate to
     * params.videoBitrate.
     */
    public boolean startMuxing(EncoderParams params) {
        boolean ret = false;
        Log.v("YfMuxer", "start: " + this + " error=" + hasError);
        isStopped = false;
        this.params = params;
        this.initialBitrate = this.currentBitrate = this.params.videoBitrate;
        try {
            Parameters p = Parameters.create(params, this.context);
            if (this.recorder.setParameters_(p)) {
                if (this.recorder.start_(this, params.getEncoderType())) {
                    hasError = false;
                    ret = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Polling stops before the recorder does; isStopped stays true, so an error 4 arriving
     * afterwards maps to 5.
     */
    public void stopMuxing() {
        isStopped = true;
        stopBufferCallback();
        Log.v("YfMuxer", "stop: " + this + " error=" + hasError);
        try {
            this.recorder.stop_();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the recorder's result, or false if the native call throws.
     */
    public boolean sendAudio(int trackIndex, int sampleSize, byte[] buffer, long glPTS, long ulPTS) {
        boolean ret = false;
        try {
            ret = this.recorder.sendAudioData_(trackIndex, sampleSize, buffer, glPTS, ulPTS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the recorder's result, or false if the native call throws.
     */
    public boolean sendVideo(int trackIndex, int sampleSize, byte[] pBuffer, long glPTS, long ulPTS) {
        boolean ret = false;
        try {
            ret = this.recorder.sendFrameData_(trackIndex, sampleSize, pBuffer, glPTS, ulPTS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Without a recorder it reports 0, which reads as an empty buffer.
     */
    public int getBufferMs() {
        if (this.recorder != null) {
            return this.recorder.getBufferMs();
        }
        return 0;
    }

    public void dropBufferedFrames() {
        if (this.recorder != null) {
            this.recorder.dropFrames();
        }
    }

    /**
     * Resets all adaptive state for the new stream, keeping currentBitrate as previousBitrate,
     * then posts onMuxStart and starts polling unless it is already running.
     */
    public void onMuxStarted(final String url) {
        Log.v("YfMuxer", "onStarted: url=" + url + " error=" + hasError);

        this.lastAdjustTime = -1;
        this.lastRaiseTime = -1;
        this.lastBufferFullTime = 0;
        this.lastBufferHalfTime = 0;
        this.lastBufferSeventyTime = 0;
        this.lastBufferLevel = 0;
        this.raiseWaitMs = 30000;
        this.bufferSampleIndex = 0;
        this.uploadSpeedKb = 0;
        this.previousBitrate = this.currentBitrate;
        // Five slots match the modulo-5 indexing the poller uses.
        this.bufferHistory = new int[5];
        this.overflowTimestamps.clear();

        hasError = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMuxStart(url);
            }
        });

        //buffer 回调
        if (!bufferCallbackActive) {
            startBufferCallback();
        }
    }

    /**
     * The poller records samples only while this is positive, and onBufferOverflow derives its
     * target from it.
     */
    public void onUploadSpeed(final int speedKb) {
        Log.verbose("YfMuxer", "onMuxUploadSpeed: speedKb=" + speedKb);
        this.uploadSpeedKb = speedKb;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMuxSpeed(speedKb);
            }
        });
    }

    public void onMuxSuccess() {
        Log.w("YfMuxer", "onMuxSuccess");
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMuxSuccess();
            }
        });
    }

    /**
     * 正在吐出数据的回调
     */
    public void onBufferOverflow() {
        Log.v("YfMuxer", "onBufferOverflow");

        // Acts only with adaptive bitrate and network reports on, and at least overflowIntervalMs
        // (10 s) after lastOverflowTime.
        long currentTime = SystemClock.elapsedRealtime();

        //未开启自适应码率或者距上次溢出间隔不足时不处理
        if (this.params.adaptiveBitrate &&
                this.params.netReportInterval > 0 &&
                (currentTime - lastOverflowTime) >=
                        overflowIntervalMs) {
            //仍然处在提高码率后的
            if (currentTime - lastRaiseTime < 1100 && lastBufferFullTime - lastRaiseTime < 0) {
                Log.d("YfMuxer", "提高码率时间在1.1秒内且最后一次缓存过半的回调时间小于提高码率的时间，交由onBufferMsCallback处理");
                return;
            }
            if (this.params.minBitrate == currentBitrate) {
                Log.d("YfMuxer", "已处于最低码率，不再降码率");
                return;
            }

            //检查缓存状态
            int result = checkAdjustResult();
            // Reported with tag 103 before the decision, whatever the result.
            callback.onBufferHandleCallback(currentBitrate, lastBufferLevel, 103);

            if (result > 0) {
                int targetBitrate;
                // Target is 85% of the reported upload speed, e.g. 600 gives 510; without a speed
                // it is 85% of the current bitrate.
                if (uploadSpeedKb > 0) {
                    targetBitrate = uploadSpeedKb * 85 / 100;
                } else {
                    targetBitrate = currentBitrate * 85 / 100;
                }
                overflowTimestamps.clear();
                // If that equals the current rate, 85% of the current rate is used instead so the
                // rate still changes.
                if (this.currentBitrate == targetBitrate) {
                    Log.d("YfMuxer", "计算得到的码率相同:" + targetBitrate);
                    targetBitrate = this.currentBitrate * 85 / 100;
                }

                // minBitrate is the floor; requestBitrate still ignores values above
                // initialBitrate.
                int resultBitrate = Math.max(targetBitrate, this.params.minBitrate);
                Log.d("YfMuxer", "resultBitrate:" + resultBitrate);

                this.currentBitrate = resultBitrate;
                callback.onBufferHandleCallback(currentBitrate, lastBufferLevel, 102);
                lastAdjustTime = currentTime;
                requestBitrate(resultBitrate);
            }
        }
    }

    /**
     * Polling starts only in mode 1; in other modes no buffer checks or overflow drops happen
     * here.
     */
    private void startBufferCallback() {
        if (params.getMode() == 1) {
            Log.v("YfMuxer", "start buffer callback");
            bufferCallbackActive = true;
            handler.postDelayed(bufferPoller, 500);
        }
    }

    /**
     * Clears the tick count so the 20-poll warm-up runs again after the next start.
     */
    private void stopBufferCallback() {
        bufferCallbackActive = false;
        bufferTickCount = 0;
        if (handler != null)
            handler.removeCallbacks(bufferPoller);
    }

    // 检查调整结果
    private int checkAdjustResult() {
        // Looks at the last three overflow times: overflows at 0 s, 50 s and 110 s span 110 s <
        // 120 s and give 1; at 0 s, 70 s and 130 s they give -3. Fewer than three give -1.
        int result;
        // 采样不够时忽略本次调整
        if (overflowTimestamps.size() < 3) {
            Log.d("YfMuxer", "need not adjust bitrate");
            result = insufficientSamplesResult;
        } else {
            long first = overflowTimestamps.get(overflowTimestamps.size() - minSampleCount);
            long last = overflowTimestamps.get(overflowTimestamps.size() - 1);

            if ((last - first) < adjustWindowMs) {
                result = adjustNeededResult;
                Log.d("YfMuxer", "need adjust bitrate");
            } else {
                result = maxReachedResult;
                Log.d("YfMuxer", "not reach max");
            }
        }
        return result;
    }

    // 尝试恢复码率
    private boolean tryRestoreBitrate(int bufferMs) {
        // Reverts a raise when the buffer went above half within raiseWaitMs (30 s) of it, e.g.
        // raised at 100 s and half-full at 115 s. Returns false only when it reverted, so the
        // poller skips the other steps.
        if (bufferMs >=
                params.getBufferSecs() * 1000 / 2) {
            //过半会记录时间
            //上次提升码率后的raiseWaitMs毫秒内出现了缓存过半的情况
            boolean restoreCurrentBitrate = (lastRaiseTime != -1) && (lastBufferFullTime - lastRaiseTime < raiseWaitMs);
            if (restoreCurrentBitrate) {
                Log.d("YfMuxer", "升码率后" + raiseWaitMs / 1000 + "秒内出现缓存过半的情况~");
                //修改为当前码率等于调整前码率
                if (currentBitrate > previousBitrate) {
                    requestBitrate(previousBitrate);
                    // Counts the revert as an adjustment made at the half-full time, which holds
                    // off tryDecreaseBitrate for 15 s from then.
                    lastAdjustTime = lastBufferFullTime;
                    currentBitrate = previousBitrate;
                    callback.onBufferHandleCallback(currentBitrate, bufferMs, 100);

                    return false;
                } else {
                    //已经通过丢帧降码率已经进行过，不需要进行降码率
                    Log.d("YfMuxer", "已经通过丢帧降码率调整");
                }
            }
        }
        return true;
    }

    // 尝试降低码率
    private boolean tryDecreaseBitrate(int bufferMs) {
        // Skips for 15 s (overflowIntervalMs plus 5 s) after any adjustment, then needs the
        // current reading at 70% or more and a rate above minBitrate.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastAdjustTime < overflowIntervalMs + 5000) {
            //为进行降码率采样
            return true;
        } else if (bufferMs <
                params.getBufferSecs() * 1000 * 7 / 10) {
            // 调整到降码率阶段前不做处理
            return true;
        } else if (currentBitrate == params.minBitrate) {
            Log.d("YfMuxer", "已处于最低码率，不做处理");
            return true;
        }

        //是否过70%
        boolean isHighBuffer = true;
        // Reduces only if every history slot is at or above 70%; a single lower sample keeps the
        // bitrate.
        for (final int buffer : bufferHistory) {
            if (buffer <
                    params.getBufferSecs() * 1000 * 7 / 10) {
                isHighBuffer = false;
                break;
            }
        }
        if (isHighBuffer) {
            // Clearing the history means five new high samples are needed before the next
            // reduction.
            for (int i = 0; i < bufferHistory.length; i++) {
                bufferHistory[i] = 0;
            }
            //70、80、90
            callback.onBufferHandleCallback(currentBitrate, lastBufferLevel, 104);

            //修改码率
            int resultBitrate = Math.max(currentBitrate * 80 / 100, this.params.minBitrate);
            // The new rate is 80% of the current one, floored at minBitrate, e.g. 819 becomes 655.
            Log.d("YfMuxer", "resultBitrate:" + resultBitrate);

            this.currentBitrate = resultBitrate;
            callback.onBufferHandleCallback(currentBitrate, lastBufferLevel, 102);
            requestBitrate(resultBitrate);

            this.lastAdjustTime = SystemClock.elapsedRealtime();

            return false;
        }
        return true;
    }

    /**
     * 连续一段时间缓存小于30%时提高码率
     *
     * @param bufferMs
     */
    private void tryIncreaseBitrate(int bufferMs) {
        if (bufferMs <=
                params.getBufferSecs() * 1000 / 3) {
            // Raises only after some adjustment, when no poll has been above one third for over
            // noBufferWaitMs (30 s), no raise happened in the last 30 s, and the rate is still
            // below initialBitrate.
            if (lastAdjustTime != -1
                    && (SystemClock.elapsedRealtime() - lastBufferHalfTime) > noBufferWaitMs
                    && (SystemClock.elapsedRealtime() - lastRaiseTime) > noBufferWaitMs
                    && currentBitrate < this.initialBitrate) {
                Log.d("YfMuxer", "连续" + (noBufferWaitMs / 1000) + "秒没有缓存过30%~");
                //1、更新提高码率时间戳
                //2、提高当前码率
                //3、修改最后码率调整的值
                previousBitrate = currentBitrate;
                // Steps of 100 capped at initialBitrate: 655 becomes 755, then 819 rather than
                // 855; previousBitrate keeps the old rate for tryRestoreBitrate.
                currentBitrate = Math.min(currentBitrate + 100,
                        this.initialBitrate);
                requestBitrate(currentBitrate);
                lastRaiseTime = SystemClock.elapsedRealtime();
                callback.onBufferHandleCallback(currentBitrate, bufferMs, 101);
            }
        }
    }

    /**
     * Targets above initialBitrate or below minBitrate are dropped without telling the callback;
     * otherwise the restart is requested with -1 for the other two arguments.
     */
    private void requestBitrate(int targetBitrate) {
        if (targetBitrate > this.initialBitrate ||
                targetBitrate < this.params.minBitrate) {
            return;
        }

        callback.needRestartEncoder(targetBitrate, -1, -1);
    }

    /**
     * Marks the error, then posts the translated code with the native detail.
     */
    public void onMuxError(int errCode, final String detail) {
        Log.v("YfMuxer", "onError: err=" + errCode + " detail=" + detail + " error=" + hasError);
        hasError = true;
        final int code = toErrorCode(errCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMuxError(code, detail);
            }
        });
    }

    /**
     * Calls the callback directly on the calling thread, unlike the posted events, then stops
     * polling.
     */
    public void onMuxFinished(final String file) {
        isStopped = false;
        Log.v("YfMuxer", "onFinished: file=" + file + " error=" + hasError);
        callback.onMuxFinished(file);
        stopBufferCallback();
    }

    public void onInfo(int type, int whatInfo, int extra, Object object) {
        callback.onInfo(type, whatInfo, extra, object);
    }

    /**
     * Folds native codes into fewer callback codes; 4 depends on whether stopMuxing was called,
     * and unlisted codes give -1.
     */
    public final int toErrorCode(int err) {
        switch (err) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 9:
                return 4;
            case 1:
            case 2:
            case 3:
                return 5;
            case 4:
                return isStopped ? 5 : 2;
            case 8:
                return 2;
        }
        return -1;
    }

    /**
     * Non-static, so each instance belongs to an enclosing BufferedMuxer.
     */
    public class MuxerStats {
        public int errorCount; // number error occured
        public int retryCount; // number retry occured
        public int framesSent; // number frames sent
        public int framesDropped; // number of frames dropped
        public int bytesSent; // number of bytes sent
        public int maxBitrate;// actual max bitrate
        public int minBitrate;// actual min bitrate
        public String streamUrl;
    }

}
