package app.core;

import java.io.InputStream;

public final class AgentLoader {
    /**
     * Shared by all instances; each construction overwrites it.
     */
    private static byte[] data;

    public AgentLoader() {

       InputStream inputStream = this.getClass().getResourceAsStream("/agent.txt");

       try {

          // available() is taken as the full size, and one read may fill less than that.
          AgentLoader.data = new byte[inputStream.available()];

          inputStream.read(AgentLoader.data);
       } catch(Exception e) {
          // a missing or unreadable resource is ignored
       } finally {
          try {
             if(inputStream != null) {
                inputStream.close();
             }
          } catch(Exception e) {
             // a stream that fails to close is ignored too
          }
       }
    }
 }
