package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import mapping.Mapper;
import mapping.data.ServersTable;

public class ReadersTest {

	private static String file(String text) throws IOException {
		File file = File.createTempFile("readers", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
		return file.getPath();
	}

	@Test
	public void serversReaderAddsAServerForEachHostNameLine() throws Exception {
		ServersTable servers = new ServersTable();
		ServersReader.readServersFromFile(file("alpha\n\n beta \n"), servers);
		assertEquals(4, servers.size());
		assertEquals("beta", servers.get(4).getHostName());
	}

	@Test
	public void mueReaderSetsRealAndAssumedRatesFromALineAClass() throws Exception {
		Mapper mapper = new Mapper();
		mapper.getClassesTable().addJobClass(1, 1000);
		mapper.getClassesTable().addJobClass(1, 1000);
		MueReader.readMue(mapper, file("1.5, 2\n3,4\n"));
		assertEquals(2, mapper.getRealRate(2, 1), 0);
		assertEquals(3, mapper.getAssumedRate(1, 2), 0);
	}

	@Test(expected = IOException.class)
	public void mueReaderThrowsOnAShortLine() throws Exception {
		Mapper mapper = new Mapper();
		mapper.getClassesTable().addJobClass(1, 1000);
		try {
			MueReader.readMue(mapper, file("1.5\n"));
		} finally {
			assertNull(mapper.getServer(1).getRealRate(1));
		}
	}
}
