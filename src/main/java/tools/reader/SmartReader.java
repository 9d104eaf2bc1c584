package tools.reader;

import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;

/**
 * Reader that drops backslash-newline pairs, joining the two lines and counting each removed
 * newline in MuParser.lineCount.
 */
public class SmartReader extends PushbackReader {
	public SmartReader(String fileName) throws IOException {
		super(new FileReader(fileName));
	}

	@Override
	public int read(char cbuf[], int off, int len) throws IOException {
		int l = super.read(cbuf, off, len);
		if (l < 0) return -1;
		// a trailing backslash is pushed back so it is seen together with the next char; read
		// alone, it is the last char of the input
		if (l > 1 && cbuf[off + l - 1] == '\\') unread(cbuf, off + --l, 1);
		int n = off;
		int m = off;
		while (l-- > 0) {
			// Reading cbuf[n + 1] stays within the data read, because l counts the chars left
			// after cbuf[n].
			if (l > 0 && cbuf[n] == '\\' && cbuf[n + 1] == '\n') {
				// The extra decrement accounts for the newline consumed together with the
				// backslash.
				n += 2; l--; MuParser.lineCount++;
			} else cbuf[m++] = cbuf[n++];
		}
		return m - off;
	}
}
