/*
 * Checks PritanexUtil. decodeJpeg2k turns a JPEG 2000 stream found at an offset into PNG bytes
 * that decode back to the same picture, and getHexString formats bytes as text.
 */
package com.pritanex;

import static org.junit.Assert.assertEquals;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriter;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void decodeJpeg2kReturnsThePicture() throws Exception {
		Fixture.ready();
		BufferedImage picture = new BufferedImage(8, 6, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 8; x++) {
				// Left half one colour, right half another, so one pixel from each half checks
				// that the layout survives.
				picture.setRGB(x, y, x < 4 ? 0xFF2040 : 0x10C0F0);
			}
		}
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		// Three junk bytes go before the codestream, so decoding has to honour the offset and
		// length.
		encoded.write(new byte[] { 9, 9, 9 });
		J2KImageWriter writer = new J2KImageWriter(new J2KImageWriterSpi());
		MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(encoded);
		writer.setOutput(out);
		J2KImageWriteParam lossless = (J2KImageWriteParam) writer.getDefaultWriteParam();
		// Lossless, so the colours compare exactly after decoding.
		lossless.setLossless(true);
		writer.write(null, new IIOImage(picture, null, null), lossless);
		out.close();
		byte[] data = encoded.toByteArray();

		byte[] png = PritanexUtil.decodeJpeg2k(data, 3, data.length - 3);
		BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(png));
		assertEquals(8, decoded.getWidth());
		assertEquals(6, decoded.getHeight());
		assertEquals(0xFF2040, decoded.getRGB(1, 1) & 0xFFFFFF);
		assertEquals(0x10C0F0, decoded.getRGB(6, 4) & 0xFFFFFF);

		// Starting at the junk bytes gives no JPEG 2000 stream, and the call answers an empty
		// array rather than throwing.
		assertEquals(0, PritanexUtil.decodeJpeg2k(data, 0, data.length).length);
	}

	@Test
	public void hexStrings() {
		// A null array gives the text "null" and no bytes give an empty string; bytes are two
		// upper-case hex digits each, separated by spaces.
		assertEquals("null", PritanexUtil.getHexString((byte[]) null));
		assertEquals("", PritanexUtil.getHexString());
		assertEquals("0A FF 10", PritanexUtil.getHexString((byte) 0x0A, (byte) 0xFF, (byte) 0x10));
	}
}
