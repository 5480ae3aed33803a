package me.telvidex.bangui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the bStats 1.x Metrics class, which no registry here serves: it keeps the charts it
 * is given, logs each one with its values once, and sends nothing anywhere.
 */
public class Metrics {
	private final JavaPlugin plugin;
	private final List<CustomChart> charts = new ArrayList<>();

	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public void addCustomChart(CustomChart chart) {
		charts.add(chart);
		plugin.getLogger().info("Metrics stand-in keeps chart " + chart.chartId + ", sends nothing: " + chart.values());
	}

	public abstract static class CustomChart {
		final String chartId;

		CustomChart(String chartId) {
			this.chartId = chartId;
		}

		abstract Object values();
	}

	public static class MultiLineChart extends CustomChart {
		private final Callable<Map<String, Integer>> callable;

		public MultiLineChart(String chartId, Callable<Map<String, Integer>> callable) {
			super(chartId);
			this.callable = callable;
		}

		Object values() {
			try {
				return callable.call();
			} catch (Exception e) {
				return e;
			}
		}
	}
}
