import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

import support.Output;

public class TestingTest {

	@Test
	public void printsTheListingThatSudoNiceLsGives() throws Exception {
		Process ls = new ProcessBuilder("ls").start();
		ByteArrayOutputStream listing = new ByteArrayOutputStream();
		try (InputStream in = ls.getInputStream()) {
			in.transferTo(listing);
		}
		ls.waitFor();
		assertEquals(listing.toString(), Output.of(() -> Testing.main(new String[0])));
	}
}
