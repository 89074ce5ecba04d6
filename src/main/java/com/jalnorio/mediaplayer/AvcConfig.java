/*
 * Parses an H.264 SPS just far enough to reach the picture size. The constructor first strips
 * emulation-prevention bytes, then runSafely drives parse() over the bit reader. width and height
 * are only set at the end of parse(), so they keep -1 if it stops earlier.
 */
package com.jalnorio.mediaplayer;

import java.io.ByteArrayOutputStream;

/** The picture size from an H.264 sequence parameter set (NAL header byte included). */
class AvcConfig extends BitReader {
	int width = -1;
	int height = -1;

	AvcConfig(byte[] sps) {
		super(unescape(sps));
		runSafely();
	}

	/** Drops the emulation-prevention byte of each 00 00 03. */
	static byte[] unescape(byte[] nal) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int zeros = 0;
		for (byte b : nal) {
			// After two zero bytes, a 03 is dropped and the zero count restarts. Example: 00 00 03
			// 01 becomes 00 00 01.
			if (zeros >= 2 && b == 3) {
				zeros = 0;
				continue;
			}
			zeros = b == 0 ? zeros + 1 : 0;
			out.write(b);
		}
		return out.toByteArray();
	}

	int readUE() {
		int leadingZeros = 0;
		while (readBit() == 0) {
			leadingZeros++;
		}
		// Exp-Golomb: n leading zeros, the 1 bit, then n bits. Example: bits 00101 give n=2, so
		// (1<<2)-1 + 1 = 4.
		return (1 << leadingZeros) - 1 + readBits(leadingZeros);
	}

	int readSE() {
		int value = readUE();
		// Maps codes 1, 2, 3, 4 to 1, -1, 2, -2.
		return (value & 1) == 1 ? (value + 1) / 2 : -(value / 2);
	}

	@Override
	void parse() {
		readBits(8); // NAL header
		int profile = readBits(8);
		readBits(16); // constraint flags, level
		readUE(); // seq_parameter_set_id
		int chromaFormat = 1;
		// Only these profiles carry chroma format, bit depth and scaling lists. All others keep
		// chromaFormat 1, which is 4:2:0.
		if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
				|| profile == 83 || profile == 86 || profile == 118 || profile == 128) {
			chromaFormat = readUE();
			if (chromaFormat == 3) {
				readBit(); // separate_colour_plane_flag
			}
			readUE(); // bit_depth_luma_minus8
			readUE(); // bit_depth_chroma_minus8
			readBit(); // qpprime_y_zero_transform_bypass_flag
			if (readBit() == 1) { // seq_scaling_matrix_present_flag
				for (int i = 0; i < (chromaFormat != 3 ? 8 : 12); i++) {
					if (readBit() == 1) {
						skipScalingList(i < 6 ? 16 : 64);
					}
				}
			}
		}
		readUE(); // log2_max_frame_num_minus4
		int pocType = readUE();
		if (pocType == 0) {
			readUE(); // log2_max_pic_order_cnt_lsb_minus4
		} else if (pocType == 1) {
			readBit();
			readSE();
			readSE();
			int cycle = readUE();
			for (int i = 0; i < cycle; i++) {
				readSE();
			}
		}
		readUE(); // max_num_ref_frames
		readBit(); // gaps_in_frame_num_value_allowed_flag
		int widthInMbs = readUE() + 1;
		int heightInMapUnits = readUE() + 1;
		int frameMbsOnly = readBit();
		if (frameMbsOnly == 0) {
			readBit(); // mb_adaptive_frame_field_flag
		}
		readBit(); // direct_8x8_inference_flag
		int w = widthInMbs * 16;
		// Without frame_mbs_only each map unit covers two fields, which doubles the height.
		int h = (2 - frameMbsOnly) * heightInMapUnits * 16;
		if (readBit() == 1) { // frame_cropping_flag
			int left = readUE();
			int right = readUE();
			int top = readUE();
			int bottom = readUE();
			// Crop units follow chroma subsampling. Example: 68 frame-only map units at 4:2:0 give
			// 1088 rows, and a bottom crop of 4 removes 4*2 = 8 rows, leaving 1080.
			int unitX = chromaFormat == 0 ? 1 : (chromaFormat == 3 ? 1 : 2);
			int unitY = (chromaFormat == 1 ? 2 : 1) * (2 - frameMbsOnly);
			w -= (left + right) * unitX;
			h -= (top + bottom) * unitY;
		}
		width = w;
		height = h;
	}

	private void skipScalingList(int size) {
		int last = 8;
		int next = 8;
		for (int j = 0; j < size && next != 0; j++) {
			// Each delta wraps the scale into 0..255; a next of 0 ends the list early.
			next = (last + readSE() + 256) % 256;
			last = next == 0 ? last : next;
		}
	}
}
