/*
 * Records a voice message with MediaRecorder into a single cache file, reads that file back as a
 * byte stream, and plays a message from a URL with MediaPlayer. fileName is static: startRecording
 * sets it and getAudioBytes reads it, so calling getAudioBytes before any recording throws. The
 * caller keeps the recorder that startRecording returns and later passes it to stopRecording. Both
 * start methods release their media object themselves when setup fails, so the caller only ever
 * holds working objects.
 */
package melmetor.protaxi.passenger;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Voice messages: records one to a file in the app's cache, hands its bytes over for upload, and
 * plays a message from a URL. The file is the same for every instance, so a new RecordAudio can
 * read what another one recorded.
 */
class RecordAudio {

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives the result with this code.
     */
    private static final int REQUEST_RECORD_AUDIO = 200;
    /**
     * Null until the first startRecording, and getAudioBytes throws while it is null.
     */
    private static String fileName = null;

    /**
     * True when recording is allowed. Otherwise the permission is asked for, and the user taps
     * record again once it is granted.
     */
    boolean checkPermissions(AppCompatActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        return false;
    }

    /**
     * Starts recording AAC in an MPEG-4 file (audio/mp4). Null if the recorder could not start.
     */
    MediaRecorder startRecording(AppCompatActivity activity) {
        // Every recording overwrites the same file, so only the latest message is kept.
        fileName = new File(activity.getCacheDir(), "passenger_message.mp4").getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. A wrong order or a busy microphone throws, and that is caught below.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(fileName);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Releasing here frees the native recorder, because the caller receives null and has
            // no handle to release.
            recorder.release();
            return null;
        }
        return recorder;
    }

    /**
     * Stops and releases the recorder. Returns null, the value the caller keeps while nothing
     * records.
     */
    MediaRecorder stopRecording(MediaRecorder recorder) {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the recorder is released all the same.
        }
        recorder.release();
        return null;
    }

    /**
     * The bytes of the last recording.
     */
    ByteArrayOutputStream getAudioBytes() throws FileNotFoundException {
        if (fileName == null) throw new FileNotFoundException("no recording");
        FileInputStream input = new FileInputStream(fileName);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int count;
            // Copies in 8 KiB chunks until read returns -1 at end of file. An empty recording
            // gives an empty stream.
            while ((count = input.read(buffer)) != -1)
                output.write(buffer, 0, count);
        } catch (IOException e) {
            // A read error is rethrown as FileNotFoundException, so callers handle only the one
            // declared exception.
            throw new FileNotFoundException(e.getMessage());
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        return output;
    }

    /**
     * Plays the message at the URL and frees the player when it ends. Null if it cannot be
     * played.
     */
    MediaPlayer startPlaying(String url) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // prepare is synchronous, so the data at the URL starts loading on the calling thread
            // before start.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            return null;
        }
        // The listener is set only after a successful start. Once playback ends the player
        // releases itself, so the returned reference is dead after completion.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        return player;
    }
}
