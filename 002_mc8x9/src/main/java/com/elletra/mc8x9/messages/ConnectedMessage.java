/*
 * Carries connection details to a player as a single JSON object: the sending side's constructors
 * fill in the ports, the classroom and local-database flags, the SSH-key flag, an optional
 * hostname and, in most games, a per-player key that is also registered with the web server.
 * toBytes writes that object as UTF-8 JSON text and fromBytes parses it back on the receiving
 * side. Handler then reads it through the getters and posts any message, a classroom notice and
 * links built from the fields, with the link kind chosen by the type value.
 */
package com.elletra.mc8x9.messages;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.WorldStorage;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.utils.JsonUtils;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.StringUtils;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class ConnectedMessage implements IMessage{

	
	/**
	 * The whole message state; constructors add properties to it and fromBytes replaces it
	 * outright.
	 */
	JsonObject json = new JsonObject();

	/**
	 * Leaves json empty until fromBytes fills it.
	 */
	public ConnectedMessage() {
	}
	
	public ConnectedMessage(EntityPlayer playerIn){
		
		json.addProperty("port", Integer.valueOf(ModConfig.port));
		json.addProperty("securePort", Integer.valueOf(ModConfig.securePort));
		json.addProperty("classroom", Boolean.valueOf(Main.instance.isClassroomMode()));
		// With no school present the flag is sent as false.
		json.addProperty("localDatabase", Main.instance.getSchool().map(School::isLocalDatabase).orElse(Boolean.FALSE));
		json.addProperty("hasSSHKey", Boolean.valueOf(ServerUtils.hasSSHKey()));
		
		if (!StringUtils.func_151246_b(ModConfig.hostname)) {
			json.addProperty("hostname", ModConfig.hostname);
        	
        }
		
		// the key is only sent unless this is a single player game with one player

		if (!Main.instance.isSinglePlayer() || Main.instance.getPlayerCount() != 1) {
			// The key fetched here is the same one registered with the web server on the next
			// line, under the same player identifier used for the lookup.
			String key = WorldStorage.get(playerIn.func_130014_f_()).getPlayerKey(playerIn.func_110124_au());
			json.addProperty("key", key);
			Craft8x9WebServer.instance().addPlayer(playerIn.func_110124_au(), key);
		}
		
		
	}
	
	public ConnectedMessage(EntityPlayer playerIn, ITextComponent message) {
		this(playerIn);
		this.setMessage(message);
	}

	public ConnectedMessage(EntityPlayer playerIn, int type) {
		this(playerIn);
		this.setType(type);
	}



	/**
	 * A null component adds no "message" property, so getMessage later returns null.
	 */
	public void setMessage(ITextComponent itext) {
		if (itext != null) {
			json.addProperty("message", ITextComponent.Serializer.func_150696_a(itext));
		}
	}

	public void setType(int type) {
		this.json.addProperty("type", Integer.valueOf(type));
		
	}

	@Override
	public void fromBytes(ByteBuf buf) {
		// Decodes every readable byte as text, so the payload must occupy the whole buffer.
		String text = buf.toString(Charset.forName("UTF-8"));
		this.json = JsonUtils.toJsonObject(text);
	}

	@Override
	public void toBytes(ByteBuf buf) {
		String text = JsonUtils.toString(this.json);
		// No length prefix is written; fromBytes relies on the buffer holding only this JSON.
		buf.writeBytes(text.getBytes(Charset.forName("UTF-8")));
	}
	
	/**
	 * Requires "port"; if the property is absent, get returns null and this throws. The same holds
	 * for the other getters that lack a has check.
	 */
	public int getPort() {
		return this.json.get("port").getAsNumber().intValue();
	}
	
	public int getSecurePort() {
		return this.json.get("securePort").getAsNumber().intValue();
	}
	
	public String getHostName() {
		if (this.json.has("hostname")) {
			return this.json.get("hostname").getAsString();
		}else {
			return null;
		}
	}
	
	public ITextComponent getMessage() {
		if (this.json.has("message")) {
			String jsonText = this.json.get("message").getAsString();
			return ITextComponent.Serializer.func_150699_a(jsonText);
		}else {
			return null;
		}
	}
	
	public String getKey() {
		if (this.json.has("key")) {
			return this.json.get("key").getAsString();
		}else {
			return null;
		}
	}
	
	
	public boolean isClassroomMode() {
		return this.json.get("classroom").getAsBoolean();
	}
	
	public boolean isLocalDatabase() {
		return this.json.get("localDatabase").getAsBoolean();
	}
	
	public boolean hasSSHKey() {
		return this.json.get("hasSSHKey").getAsBoolean();
	}
	
	/**
	 * A missing type reads as 0, which the handler treats as the code-editor case.
	 */
	public int getType() {
		if (this.json.has("type")) {
			return this.json.get("type").getAsNumber().intValue();
		}else {
			return 0;
		}
	}
	
	public static class Handler implements IMessageHandler<ConnectedMessage, IMessage>{

		public Handler() {
		}
		
		/**
		 * Classroom mode yields the base URL alone; otherwise "codeEditor" is appended, plus
		 * "?id=" and the key when one was sent, e.g. key "abc" gives base + "codeEditor?id=abc".
		 */
		public String getHakkunEditorURL(ConnectedMessage message, boolean https) {
			StringBuilder adresss = new StringBuilder(Craft8x9WebServer.instance().getBaseURL(message.getHostName(), https ? message.getSecurePort() : message.getPort(), https, message.getKey()));
			
			if(!message.isClassroomMode()) {
				adresss.append("codeEditor");
				if (message.getKey() != null) {
					adresss.append("?id=").append(message.getKey());
				}
			}
			
			return adresss.toString();
		}
		
		public String getTeacherURL(String hostname, int port, boolean https, String playerKey) {
			
			String url = Craft8x9WebServer.instance().getBaseURL(hostname, port, https,playerKey);
			return url+"teacher";
			
		}
		
		@Override
		public IMessage onMessage(ConnectedMessage message, MessageContext ctx) {
			// With no player instance nothing is shown.
			EntityPlayer player = Main.proxy.getEntityPlayerInstance();
			if (player != null) {
				ITextComponent text = message.getMessage();
				if (text != null) {
					player.func_145747_a(text);
				}
				if(message.isClassroomMode()) {
					String localDbString = message.isLocalDatabase() ? "local db" :  "cloud db";
					TextComponentString notice = new TextComponentString("This server is running in classroom mode (" + localDbString + ").");
					notice.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
					player.func_145747_a(notice);
				}
				
				// Type 0 shows editor links and type 1 teacher links; any other type shows
				// neither.
				if (message.getType() == 0) {
					player.func_145747_a(TextUtil.newChatWithLinks(this.getHakkunEditorURL(message, false)));
					// The https link uses the secure port and appears only when the sender
					// reported an SSH key.
					if (message.hasSSHKey()) {
						player.func_145747_a(TextUtil.newChatWithLinks(getHakkunEditorURL(message, true)));
					}
					
				}else if(message.getType() == 1) {
					player.func_145747_a(TextUtil.newChatWithLinks(getTeacherURL(message.getHostName(), message.getPort(), false, message.getKey())));
					if (message.hasSSHKey()) {
						player.func_145747_a(TextUtil.newChatWithLinks(getTeacherURL(message.getHostName(), message.getSecurePort(), true, message.getKey())));
					}
				}
				player.func_145747_a(new TextComponentString(""));
			}
			

			
			
			// Returning null sends no reply message.
			return null;
		}
		
		
	}

}
