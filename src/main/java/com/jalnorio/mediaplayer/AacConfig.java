package com.jalnorio.mediaplayer;

/** AudioSpecificConfig: object type, sampling frequency and channel configuration. */
class AacConfig extends BitReader {
	private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
			16000, 12000, 11025, 8000, 7350};
	int objectType;
	int sampleRate = 44100;
	int channelCount = 2;

	AacConfig(byte[] audioSpecificConfig) {
		super(audioSpecificConfig);
		runSafely();
	}

	@Override
	void parse() {
		objectType = readBits(5);
		if (objectType == 31) {
			objectType = 32 + readBits(6);
		}
		int frequencyIndex = readBits(4);
		sampleRate = frequencyIndex == 15 ? readBits(24) : SAMPLE_RATES[frequencyIndex];
		int channelConfig = readBits(4);
		// 7 means 7.1 (eight channels); 0 leaves the channels to a program config element
		channelCount = channelConfig == 7 ? 8 : channelConfig;
	}

	int getChannelCount() {
		return channelCount;
	}

	int getSampleRate() {
		return sampleRate;
	}

	/** The config carries no start offset: audio starts at its first timestamp. */
	int getSampleOffset() {
		return 0;
	}
}
