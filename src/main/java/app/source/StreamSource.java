package app.source;

import java.io.InputStream;

import stream.source.data.DataSource;

interface StreamSource {

    /**
     * Returns the label of the stream.
     *
     * @return the label of the stream
     */
    String getLabel();

    /**
     * Returns an input stream for this stream.
     *
     * @return an input stream for this stream
     */
    InputStream openStream();

    /**
     * Returns the data source that backs this stream.
     */
    DataSource getDataSource();
}
