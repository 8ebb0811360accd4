package com.dorviria.cn.offlinesdk;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Runs a test class against the example game's manifest with the RTG_CHANNEL_ID that its
 * {@link ChannelId} names (else the "channel" system property), so that the host creates
 * RTGApplication for that channel. The build makes one resource package a channel id.
 */
public class ChannelTestRunner extends RobolectricTestRunner {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ChannelId {
        int value();
    }

    public ChannelTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        ChannelId channelId = getTestClass().getJavaClass().getAnnotation(ChannelId.class);
        String id = channelId != null ? String.valueOf(channelId.value()) : System.getProperty("channel", "1001");
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(Paths.get(System.getProperty("rtg.dir", "target/rtg"), id, "test_config.properties").toFile())) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("no resource package for channel " + id + ": run the build first", e);
        }
        return properties;
    }
}
